/*
 * Binds a list of FeedData items to ListView rows, choosing an article row layout or a small
 * native-ad layout from each item's view type. For an article, getFeedView fills a recycled row
 * from the item and the user's Settings. It loads the thumbnail through Glide or, over Wi-Fi,
 * fetches one from the article's Open Graph data. It also wires clicks that mark the item read,
 * toggle its favorite or expand state, share it, or open its link. Read, favorite and fetched
 * image changes are written back through DatabaseHelper, while ad items are filled by
 * populateSmallNativeAdView from the item's NativeAd.
 */
package com.ixtedex.polska.aktualnosci.Model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixtedex.polska.aktualnosci.CustomTabHelper;
import com.ixtedex.polska.aktualnosci.OpenGraphCallback;
import com.ixtedex.polska.aktualnosci.OpenGraphParser;
import com.ixtedex.polska.aktualnosci.OpenGraphResult;
import com.ixtedex.polska.aktualnosci.R;
import com.ixtedex.polska.aktualnosci.Settings;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.network.NetworkUtils;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;

public class FeedAdapter extends ArrayAdapter<FeedData>
{
    private Activity activity;
    /**
     * The same list object handed to the superclass; getCount, getItemViewType and both row
     * builders read items from it by position.
     */
    public  ArrayList<FeedData> data;
    private LayoutInflater inflater = null;
    private DatabaseHelper databaseHelper;
    private int mImageThumbSize;
    private Settings settings;
    /**
     * Read once in the constructor, so a later switch to or from Wi-Fi does not change whether
     * rows fetch Open Graph images until a new adapter is built.
     */
    private boolean wifiConnected = false;

    /**
     * FeedData's own view types, since getItemViewType returns the item's view type unchanged.
     */
    private static final int VIEW_TYPE_FEED = FeedData.TYPE_FEED;
    private static final int VIEW_TYPE_AD = FeedData.TYPE_AD;

    /**
     * Returns 0 for articles and 1 for ads. The value must stay below getViewTypeCount, because
     * ListView keeps a recycled view pool per type and only passes a row a convertView of its own
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        FeedData feedData = data.get(position);
        return feedData.getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // One pool per FeedData type constant; a new item type needs a larger count here and its
        // own branch in getView.
        return 2;
    }

    public FeedAdapter(Activity a, int textViewResourceId, ArrayList<FeedData> objects, DatabaseHelper databaseHelper, int pImageSize) {
        super(a, textViewResourceId, objects);
        activity = a;
        this.data = objects;
        this.databaseHelper = databaseHelper;
        mImageThumbSize = pImageSize;
        settings = new Settings(activity);
        wifiConnected = NetworkUtils.isWifiConnected(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_FEED) {
            return getFeedView(position, convertView, parent);

        } else if (viewType == VIEW_TYPE_AD) {
            return getAdView(position, convertView, parent);
        }

        return null;
    }

    private View getFeedView(int position, View convertView, ViewGroup parent)
    {
        // The item bound to this row. Every listener below captures it and is set again on each
        // bind, so a recycled row always acts on its current item.
        final FeedData _data = data.get(position);
        float fontSize = settings.getTextSize();
        final int imgVisible = settings.getChooseImage();
        // When the collapse/expand setting is 1, the item is forced expanded on every bind, so
        // collapsing it with the expand button lasts only until the row is bound again.
        if(settings.getCollapseExpand() == 1) {
            _data.setIsExpand(1);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.feed_list_rows, parent, false);
        }

        final ImageView _imgFeedImage = convertView.findViewById(R.id.imgFeedImage);
        // Hidden first because a recycled row may still show the previous item's image. The tag
        // records which item the row now shows, so the Open Graph callback can compare against it.
        _imgFeedImage.setVisibility(View.GONE);
        _imgFeedImage.setTag(R.id.imgFeedImage, _data);
        if(imgVisible != 0)
        {
            // A stored image link counts only with at least 10 characters; an empty or shorter
            // value takes the Open Graph path below.
            if(!TextUtils.isEmpty(_data.linkImage) && _data.linkImage.length() >= 10) {
                if(_data.getLinkImage() != null) {
                    _imgFeedImage.setVisibility(View.VISIBLE);
                    // Glide will not start a load for a destroyed activity, so the load is skipped
                    // then.
                    if (activity != null && !activity.isDestroyed()) {
                        // A positive mImageThumbSize is the requested size; zero or negative falls
                        // back to 200 pixels.
                        if (mImageThumbSize > 0) {
                            Glide.with(activity)
                                    .load(_data.getLinkImage())
                                    .override(mImageThumbSize)
                                    .into(_imgFeedImage);
                        } else {
                            Glide.with(activity)
                                    .load(_data.getLinkImage())
                                    .override(200)
                                    .into(_imgFeedImage);
                        }
                    }
                }
            }
            else {
                // No stored image: fetch one from the article's Open Graph data
                if(wifiConnected && !_data.link.contains("news.google.com")) {
                    // The callback holds the row's views; once the row is recycled for another
                    // item, only the item and the database are updated.
                    OpenGraphCallback callback = new OpenGraphCallback() {
                        @Override
                        public void onPostResponse(OpenGraphResult result) {
                            try {
                                String linkImage = result.getImage();

                                if (_imgFeedImage.getTag(R.id.imgFeedImage) == _data) {
                                    if (!TextUtils.isEmpty(linkImage))
                                        _imgFeedImage.setVisibility(View.VISIBLE);
                                    Glide.with(activity)
                                            .load(linkImage)
                                            .override(200)
                                            .into(_imgFeedImage);
                                }

                                String description = result.getDescription();
                                // The item is updated and persisted whether or not its row still
                                // shows it. The next bind then skips the fetch if the new link has
                                // 10 or more characters.
                                _data.setLinkImage(linkImage);
                                _data.setDescription(description);
                                //Update feedData image and description
                                databaseHelper.UpdateFeedData(_data);
                            } catch (Exception e) {
                                Log.e("OpenGraph Error: ", String.valueOf(e.getMessage()));
                            }
                        }

                        @Override
                        public void onError(String message) {
                            Log.e("OpenGraph Error", message);
                        }
                    };

                    OpenGraphParser openGraphParser
                            = new OpenGraphParser(callback, true);
                    openGraphParser.parse(_data.link);
                }
            }

        } else {
            _imgFeedImage.setVisibility(View.GONE);
        }

        final TextView _pubDate = convertView.findViewById(R.id.pubDate);
        final TextView _title = convertView.findViewById(R.id.title);
        // Title, whole-row and description clicks run the same steps: unbold the title, mark the
        // item read, persist it, then open the link. The link opens in an external browser when
        // that setting is on, and in a custom tab otherwise.
        _title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                _title.setTypeface(null, Typeface.NORMAL);
                _data.setIsRead(1);
                databaseHelper.UpdateFeedData(_data);
                //---intent to view an article---
                if(settings.getIsExtralWebBrowser()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_data.getLink()));
                    Utils.CustomStartActivity(activity, i);
                }
                else {
                    openCustomTabHelper(activity, _data.getLink());
                }
            }
        });

        // An isRead value other than 1 gives a bold title; a click switches it to normal at once
        // instead of waiting for a rebind.
        if(_data.getIsRead() == 1) {
            _title.setTypeface(null, Typeface.NORMAL);
        } else {
            _title.setTypeface(null, Typeface.BOLD);
        }
        _title.setText(_data.getTitle());
        // The title is 2 sp larger than the description; with a text size of 14, the title is 16
        // sp and the description 14 sp.
        _title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize+2);
        _pubDate.setText(_data.getPubDateString());

        LinearLayout _mainLayout = convertView.findViewById(R.id.layoutMainFeed);
        _mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _title.setTypeface(null, Typeface.NORMAL);
                _data.setIsRead(1);
                databaseHelper.UpdateFeedData(_data);
                //---intent to view an article---
                if(settings.getIsExtralWebBrowser()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_data.getLink()));
                    Utils.CustomStartActivity(activity, i);
                }
                else {
                    openCustomTabHelper(activity, _data.getLink());
                }
            }
        });

        // Favorite image on listview
        final ImageView _imgFavorite = convertView.findViewById(R.id.img_favorite);
        // Any value other than 0 shows the important icon.
        if(_data.getIsFavorite() == 0) {
            _imgFavorite.setImageResource(R.mipmap.ic_action_not_important);
        } else {
            _imgFavorite.setImageResource(R.mipmap.ic_action_important);
        }
        _imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Flips the flag between 0 and 1 on the item and the icon together, then
                    // writes the item to the database.
                    if(_data.getIsFavorite() == 0)  {
                        _data.setIsFavorite(1);
                        _imgFavorite.setImageResource(R.mipmap.ic_action_important);
                    } else {
                        _data.setIsFavorite(0);
                        _imgFavorite.setImageResource(R.mipmap.ic_action_not_important);
                    }
                    databaseHelper.UpdateFeedData(_data);
                } catch (Exception ex) {
                }
            }
        });

        // share on email/social media
        final ImageView _imgShare = convertView.findViewById(R.id.img_share);
        _imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only the article link as plain text, with the app name as subject,
                // through a chooser so the user picks the target.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, _data.getLink());
                Utils.CustomStartActivity(activity, Intent.createChooser(sendIntent, "choose one"));
            }
        });
        // Image expand image on listview
        final ImageView _imgExpand = convertView.findViewById(R.id.img_expand);
        final TextView _tvdescription = convertView.findViewById(R.id.description);
        _tvdescription.setText(_data.getDescription());

        // Set Description Text size
        _tvdescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        _tvdescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                _title.setTypeface(null, Typeface.NORMAL);
                _data.setIsRead(1);

                databaseHelper.UpdateFeedData(_data);
                //---intent to view an article---
                if(settings.getIsExtralWebBrowser()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_data.getLink()));
                    Utils.CustomStartActivity(activity, i);
                }
                else {
                    openCustomTabHelper(activity, _data.getLink());
                }
            }
        });
        // Expand state changes only in memory; unlike the read and favorite flags, it is not
        // written to the database.
        _imgExpand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(_data.getIsExpand() == 0) {
                    _data.setIsExpand(1);
                    _tvdescription.setVisibility(View.VISIBLE);
                    _imgExpand.setImageResource(R.mipmap.ic_action_collapse);
                } else {
                    _data.setIsExpand(0);
                    _tvdescription.setVisibility(View.GONE);
                    _imgExpand.setImageResource(R.mipmap.ic_action_expand);
                }
            }
        });
        // if Expand
        if(_data.getIsExpand() == 1) {
            _tvdescription.setVisibility(View.VISIBLE);
            _imgExpand.setImageResource(R.mipmap.ic_action_collapse);
        } else {
            _tvdescription.setVisibility(View.GONE);
            _imgExpand.setImageResource(R.mipmap.ic_action_expand);
        }
        return convertView;
    }

    private View getAdView(int position, View convertView, ViewGroup parent) {
        // An ad item must carry a non-null NativeAd, which populateSmallNativeAdView dereferences.
        final FeedData _data = data.get(position);

        // Only ad rows come back here, since ListView passes convertView from the pool for type 1.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ad_small_adview, parent, false);
        }

        populateSmallNativeAdView(_data.getNativeAd(), convertView.findViewById(R.id.native_ad_view));
        return convertView;
    }

    /**
     * A new CustomTabHelper is built for each click.
     */
    private void openCustomTabHelper(Activity activity, String link) {
        CustomTabHelper customTabHelper = new CustomTabHelper();
        customTabHelper.openCustomTab(activity, link);
    }

    /**
     * Fills the small ad layout and registers each shown asset view with the NativeAdView;
     * setNativeAd is called last, after all asset views are assigned.
     */
    private void populateSmallNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        ImageView _iconView = adView.findViewById(R.id.icon);
        // The icon view is optional in this layout. When it exists but the ad has no icon, it is
        // hidden.
        if (_iconView != null && nativeAd.getIcon()!= null) {
            _iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            _iconView.setVisibility(View.VISIBLE);
            adView.setIconView(_iconView);
        } else if (_iconView !=null ){
            _iconView.setVisibility(View.GONE);
        }
        ((TextView) adView.findViewById(R.id.primary)).setText(nativeAd.getHeadline());
        adView.setHeadlineView(adView.findViewById(R.id.primary));

        TextView secondaryView = adView.findViewById(R.id.secondary);
        // One secondary line shows the body if present, otherwise the advertiser. It is registered
        // under whichever asset it shows, and hidden when the ad has neither.
        if (nativeAd.getBody() != null) {
            secondaryView.setText(nativeAd.getBody());
            secondaryView.setVisibility(View.VISIBLE);
            adView.setBodyView(secondaryView);
        } else if (nativeAd.getAdvertiser() != null) {
            secondaryView.setText(nativeAd.getAdvertiser());
            secondaryView.setVisibility(View.VISIBLE);
            adView.setAdvertiserView(secondaryView);
        } else {
            secondaryView.setVisibility(View.GONE);
        }

        Button _cta = adView.findViewById(R.id.cta);
        _cta.setText(nativeAd.getCallToAction());
        // A missing call to action leaves the button invisible but still taking its space; the
        // other missing assets are removed with GONE.
        _cta.setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
        adView.setCallToActionView(_cta);

        RatingBar ratingBar = adView.findViewById(R.id.rating_bar);
        if (nativeAd.getStarRating() != null) {
            ratingBar.setRating(nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
            adView.setStarRatingView(ratingBar);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Fills a fuller layout: media, icon, headline, advertiser, rating, body, price, store and
        // call to action. Rating, price and store are hidden when the ad lacks them; the rest are
        // set as given.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ImageView _imgIcon = adView.findViewById(R.id.ad_app_icon);
        _imgIcon.setImageDrawable(nativeAd.getIcon().getDrawable());

        TextView _txtHeadLine = adView.findViewById(R.id.ad_headline);
        _txtHeadLine.setText(nativeAd.getHeadline());


        TextView _adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        _adAdvertiser.setText(nativeAd.getAdvertiser());

        RatingBar ratingBar = adView.findViewById(R.id.ad_stars);
        if (nativeAd.getStarRating() != null) {
            ratingBar.setRating(nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        TextView _txtBody = adView.findViewById(R.id.ad_body);
        _txtBody.setText(nativeAd.getBody());

        TextView priceView = adView.findViewById(R.id.ad_price);
        if (nativeAd.getPrice() != null) {
            priceView.setText(nativeAd.getPrice());
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }

        TextView storeView = adView.findViewById(R.id.ad_store);
        if (nativeAd.getStore() != null) {
            storeView.setText(nativeAd.getStore());
            storeView.setVisibility(View.VISIBLE);
        } else {
            storeView.setVisibility(View.GONE);
        }

        Button _cta = adView.findViewById(R.id.ad_call_to_action);
        _cta.setText(nativeAd.getCallToAction());

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}

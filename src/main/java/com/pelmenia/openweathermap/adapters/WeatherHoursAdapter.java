/*
 * Feeds a RecyclerView of hourly forecast rows built from a list of WeatherAdapterItem. Once the
 * WAMS ad library reports an ad ready, one native ad row is inserted at adapter position 2. The
 * constructor starts the ad load and registers the adapter as its listener. onWAMSNativeReady
 * stores the ad and calls notifyDataSetChanged, after which getItemCount, getItemViewType and
 * onBindViewHolder all use the shifted layout. Because nativeAd is the shared switch, each mapping
 * from adapter position to list index tests it the same way, and rows after position 2 read the
 * item one index lower.
 */
package com.pelmenia.openweathermap.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.helper.WeatherAdapterItem;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.List;

public class WeatherHoursAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDialogClickInterface, WAMSNativeListener {

    //Constants
    private final static int VIEW_TYPE_AD = 0;
    /**
     * Together with VIEW_TYPE_AD above, these are the ids getItemViewType returns and
     * onCreateViewHolder switches on; the ad id is produced only while nativeAd is set.
     */
    private final static int VIEW_TYPE_BG_ITEM = 1;

    private Context mContext;
    /**
     * Null until onWAMSNativeReady supplies an ad; while null the adapter shows only forecast rows
     * and no position is shifted.
     */
    private NativeAd nativeAd = null;
    /**
     * Stored as passed, not copied, so the caller's later edits reach this list, but they only
     * show after a notify call.
     */
    private ArrayList<WeatherAdapterItem> mWeatherAdapterItems;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Adapter position of the ad row. With an ad and five items there are six rows: positions 0
     * and 1 show items 0 and 1, position 2 shows the ad, and positions 3 to 5 show items 2 to 4.
     */
    private int NATIVE_POSITION = 2;

    @Override
    public void onDialogItemClick(int id) {
    }

    /**
     * Holds the ad layout's views; adClick is the container registered for ad interaction, and
     * adChoise receives a fresh AdChoicesView on every bind.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View v) {
            super(v);

            adClick = v.findViewById(R.id.list_native_click);
            adTitle = v.findViewById(R.id.list_native_title);
            adImage = v.findViewById(R.id.list_native_media);
            adButton = v.findViewById(R.id.list_native_cta);
            adChoise = v.findViewById(R.id.list_native_choise);
        }
    }

    /**
     * ViewHolder used for an hourly weather item in the list
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgWeatherIcon;
        TextView txtWeatherHoursItem;
        TextView txtDescriptionHours;
        TextView txtTemperatureHours;
        TextView txtDeg;

        MyViewHolder(View v) {
            super(v);
            // The interface font is loaded from assets each time a holder is created and applied
            // to all four text views.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

            imgWeatherIcon = v.findViewById(R.id.imgWeatherIcon);
            txtWeatherHoursItem = v.findViewById(R.id.txtWeatherHoursItem);
            txtWeatherHoursItem.setTypeface(tf);
            txtDescriptionHours = v.findViewById(R.id.txtDescriptionHours);
            txtDescriptionHours.setTypeface(tf);
            txtTemperatureHours = v.findViewById(R.id.txtTemperatureHours);
            txtTemperatureHours.setTypeface(tf);
            txtDeg = v.findViewById(R.id.txtDeg);
            txtDeg.setTypeface(tf);

            // The unit label is chosen once, when the holder is built: a stored TEMPERATURE_VALUE
            // of 0, or no stored value, shows the Celsius label, and any other value shows
            // Fahrenheit; binding never touches txtDeg, so existing holders keep their label after
            // the preference changes.
            SharedPreferences prefs = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            int tempValue = prefs.getInt("TEMPERATURE_VALUE", 0);
            if(tempValue == 0){
                txtDeg.setText(mContext.getString(R.string.unit_celsius));
            }else{
                txtDeg.setText(mContext.getString(R.string.unit_fahrenheit));
            }
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (nativeAd != null && getAdapterPosition() > NATIVE_POSITION) {
                adapterPosition = getAdapterPosition() - 1;
            }
        }
    }

    public WeatherHoursAdapter(Context mContext, ArrayList<WeatherAdapterItem> mWeatherAdapterItems) {
        this.mContext = mContext;
        this.mWeatherAdapterItems = mWeatherAdapterItems;

        // ImageLoader is a process-wide singleton; this initialises it with the default
        // configuration, and the display options turn off memory and disk caching and honour EXIF
        // orientation.
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        // Registers this adapter as the listener for a native ad load; any Throwable from the ad
        // library is only printed, leaving nativeAd null so the list works without an ad.
        try {
            WAMS.getInstance().loadNative(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder vh;

        // Any view type other than the ad falls through to a forecast row, the default branch
        // included.
        switch (viewType) {
            case VIEW_TYPE_AD: {
                View v = mInflater.inflate(R.layout.list_hours_native_ad, parent, false);
                vh = new ViewHolderAd(v);
                break;
            }
            case VIEW_TYPE_BG_ITEM: {
                View v = mInflater.inflate(R.layout.item_weather_hours, parent, false);
                vh = new MyViewHolder(v);
                break;
            }
            default: {
                View v = mInflater.inflate(R.layout.item_weather_hours, parent, false);
                vh = new MyViewHolder(v);
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on getItemViewType so that the cast below matches the holder onCreateViewHolder
        // built for this position.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // Reached only while nativeAd is non-null, since only then does getItemViewType
                // return VIEW_TYPE_AD. Titles longer than 35 characters are cut to 32 plus an
                // ellipsis, so a 40-character title becomes 35 characters.
                String adTitle = nativeAd.getAdTitle();
                if (adTitle.length() > 35) {
                    adTitle = adTitle.substring(0, 32) + "...";
                }
                viewHolderAd.adTitle.setText(adTitle);
                // A failure to attach the ad media is logged, and the rest of the ad row is still
                // filled.
                try {
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                } catch (Exception error) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + error.toString());
                }
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(viewHolderAd.adImage);
                clickableViews.add(viewHolderAd.adButton);
                // Registers the container for interaction tracking, with the media view and the
                // call-to-action button as the tappable parts.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick, clickableViews);

                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Removing the old children first keeps a recycled ad holder from stacking a
                    // second AdChoicesView.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
                break;
            case VIEW_TYPE_BG_ITEM:
                // Converts the adapter position to a list index: past the ad row it subtracts one,
                // so position 3 reads item 2, while positions 0 and 1 map directly.
                int backgroundPosition = position;
                if (nativeAd != null && position > NATIVE_POSITION) {
                    backgroundPosition = position - 1;
                }
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.txtWeatherHoursItem.setText(mWeatherAdapterItems.get(backgroundPosition).getTimeFormatted());
                myViewHolder.txtDescriptionHours.setText(mWeatherAdapterItems.get(backgroundPosition).getDescription());
                myViewHolder.txtTemperatureHours.setText(mWeatherAdapterItems.get(backgroundPosition).getTemperature());

                //Start animation
                myViewHolder.imgWeatherIcon.setBackground(null);
                // The background was cleared just above so a recycled holder drops its previous
                // animation; a new AnimationDrawable is built on every bind.
                AnimationDrawable anim = new AnimationDrawable();

                // Each frame name is the icon string minus its last two characters plus _0 to _5,
                // so an icon value abcd gives ab_0 through ab_5. getIdentifier looks each name up
                // among the app's drawables, so all six must exist. Each frame lasts
                // animation_speed milliseconds, parsed from a string resource.
                Drawable frame0 = ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(
                        mWeatherAdapterItems.get(backgroundPosition).getIcon().substring(0, mWeatherAdapterItems.get(backgroundPosition).getIcon().length() - 2) + "_0", "drawable", mContext.getPackageName()));
                anim.addFrame(frame0, Integer.parseInt(mContext.getString(R.string.animation_speed)));
                Drawable frame1 = ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(
                        mWeatherAdapterItems.get(backgroundPosition).getIcon().substring(0, mWeatherAdapterItems.get(backgroundPosition).getIcon().length() - 2) + "_1", "drawable", mContext.getPackageName()));
                anim.addFrame(frame1, Integer.parseInt(mContext.getString(R.string.animation_speed)));
                Drawable frame2 = ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(
                        mWeatherAdapterItems.get(backgroundPosition).getIcon().substring(0, mWeatherAdapterItems.get(backgroundPosition).getIcon().length() - 2) + "_2", "drawable", mContext.getPackageName()));
                anim.addFrame(frame2, Integer.parseInt(mContext.getString(R.string.animation_speed)));
                Drawable frame3 = ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(
                        mWeatherAdapterItems.get(backgroundPosition).getIcon().substring(0, mWeatherAdapterItems.get(backgroundPosition).getIcon().length() - 2) + "_3", "drawable", mContext.getPackageName()));
                anim.addFrame(frame3, Integer.parseInt(mContext.getString(R.string.animation_speed)));
                Drawable frame4 = ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(
                        mWeatherAdapterItems.get(backgroundPosition).getIcon().substring(0, mWeatherAdapterItems.get(backgroundPosition).getIcon().length() - 2) + "_4", "drawable", mContext.getPackageName()));
                anim.addFrame(frame4, Integer.parseInt(mContext.getString(R.string.animation_speed)));
                Drawable frame5 = ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(
                        mWeatherAdapterItems.get(backgroundPosition).getIcon().substring(0, mWeatherAdapterItems.get(backgroundPosition).getIcon().length() - 2) + "_5", "drawable", mContext.getPackageName()));
                anim.addFrame(frame5, Integer.parseInt(mContext.getString(R.string.animation_speed)));

                // Loops the six frames continuously; the animation starts only after it is set as
                // the background.
                anim.setOneShot(false);
                myViewHolder.imgWeatherIcon.setBackground(anim);
                anim.start();
                //End animation
                break;
        }
    }

    /**
     * With 1 item the count stays 1 even with an ad. With 2 items and an ad the count is 3, and
     * the ad sits last at position 2.
     */
    @Override
    public int getItemCount() {
        // The ad adds one row on top of the data items once the list reaches its position.
        return nativeAd == null || mWeatherAdapterItems.size() < NATIVE_POSITION ? mWeatherAdapterItems.size() : mWeatherAdapterItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 2 is an ad, and only while an ad is loaded; every other row is a forecast
        // item.
        return nativeAd != null && position == NATIVE_POSITION ? VIEW_TYPE_AD : VIEW_TYPE_BG_ITEM;
    }

    @Override
    public void onWAMSNativeReady(String placementId) {
        // Releases the previous ad's view registration before replacing it, so the old ad stops
        // tracking a recycled row.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        // The placement comes from the Native string resource; notifyDataSetChanged then rebinds
        // every row, because the count and every position from 2 on shift.
        nativeAd = WAMS.getInstance().getNativeAd(mContext, mContext.getString(R.string.Native));
        notifyDataSetChanged();
    }
}

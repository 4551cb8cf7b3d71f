/*
 * Shows a list of daily weather rows, each with a day name, min and max temperature and a looping
 * animated icon, and can insert one native ad row at a fixed adapter position. SetWeatherItems
 * stores the day list and asks WAMS to load a native ad, with this adapter as the listener. When
 * onWAMSNativeReady fires, the ad is fetched and the whole list is refreshed. Once an ad is
 * present, getItemCount, getItemViewType, onBindViewHolder and the row click handler share one
 * mapping: the ad sits at NATIVE_POSITION, and every later adapter position is shifted back by one
 * to reach its day. Tapping a day row opens WeatherHoursActivity for that day.
 */
package com.pelmenia.openweathermap.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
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
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.WeatherHoursActivity;
import com.pelmenia.openweathermap.helper.WeatherAdapterItem;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.List;

public class WeatherDaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDialogClickInterface, WAMSNativeListener {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_BG_ITEM = 1;
    /**
     * Null until onWAMSNativeReady supplies an ad; while it is null there is no ad row, and
     * adapter positions equal list indexes.
     */
    private NativeAd nativeAd = null;
    /**
     * Adapter position of the ad row, shared by the item count, the view type and the position
     * mapping in binding and clicks.
     */
    private int NATIVE_POSITION = 2;
    private Context mContext;
    /**
     * Starts empty, so the list shows no rows until SetWeatherItems replaces it with the caller's
     * list.
     */
    private ArrayList<WeatherAdapterItem> mWeatherAdapterItems;

    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;

    public WeatherDaysAdapter(Context context) {
        mContext = context;
        mWeatherAdapterItems = new ArrayList<>();


        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        // Initialises the shared image loader singleton with a default configuration before taking
        // its instance, which is used to display the ad icon.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_AD:
                View sView = mInflater.inflate(R.layout.list_days_native_ad, parent, false);
                holder = new ViewHolderAd(sView);
                break;
            case VIEW_TYPE_BG_ITEM:
                sView = mInflater.inflate(R.layout.item_weather_days, parent, false);
                holder = new MyViewHolder(sView);
                break;
            // Any unknown view type falls back to a day row.
            default:
                sView = mInflater.inflate(R.layout.item_weather_days, parent, false);
                holder = new MyViewHolder(sView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // Titles longer than 35 characters are cut to their first 32 characters plus three
                // dots, so the result is exactly 35; a 40-character title becomes 32 characters
                // followed by "...".
                String titleAd = nativeAd.getAdTitle();
                if (titleAd.length() > 35) {
                    titleAd = titleAd.substring(0, 32) + "...";
                }

                viewHolderAd.adTitle.setText(titleAd);

                // Any failure while reading the icon URL or starting the load is only logged, so
                // the title, button and click registration below still run.
                try {
                    imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), viewHolderAd.adImage);
                } catch (Exception e) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
                }

                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(viewHolderAd.adImage);
                clickableViews.add(viewHolderAd.adButton);

                // Registers the whole ad container for ad interactions, with only the icon and the
                // call-to-action view as clickable views.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick, clickableViews);

                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);

                if (nativeChoiseView != null) {
                    // A recycled holder may still hold a choices view from an earlier bind, so the
                    // holder is cleared before the new one is added.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
                break;
            case VIEW_TYPE_BG_ITEM:
                // Skip the ad slot when mapping the adapter position to the data list
                if (nativeAd != null && position > NATIVE_POSITION) {
                    // With an ad and five days there are six rows: positions 0 and 1 map to days 0
                    // and 1, position 2 is the ad, and positions 3 to 5 map to days 2 to 4.
                    position--;
                }
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                myViewHolder.txtWeatherDayItem.setText(mWeatherAdapterItems.get(position).getDayNameFormatted());
                // Only the dual min/max block is shown here; the single-value block hidden in the
                // holder stays hidden.
                myViewHolder.relativeHolderSingle.setVisibility(View.GONE);
                myViewHolder.relativeHolderDual.setVisibility(View.VISIBLE);
                myViewHolder.txtTemperatureValueMin.setText(mWeatherAdapterItems.get(position).getTemperatureMin());
                myViewHolder.txtTemperatureValueMax.setText(mWeatherAdapterItems.get(position).getTemperatureMax());

                // Clears the background left by an earlier bind of this recycled view before the
                // new animation is set.
                myViewHolder.imgWeatherIcon.setBackground(null);

                AnimationDrawable animBg = new AnimationDrawable();
                // Builds six frames from the item's icon string. The last two characters are
                // dropped, and the remaining prefix gets the suffixes _0 to _5. Each resulting
                // name is looked up as a drawable resource of this package. Each frame lasts the
                // number of milliseconds parsed from the animation_speed string resource.
                animBg.addFrame(ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(mWeatherAdapterItems.get(position).getIcon().substring(0, mWeatherAdapterItems.get(position).getIcon().length() - 2) + "_0", "drawable", mContext.getPackageName())),Integer.parseInt(mContext.getString(R.string.animation_speed)));
                animBg.addFrame(ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(mWeatherAdapterItems.get(position).getIcon().substring(0, mWeatherAdapterItems.get(position).getIcon().length() - 2) + "_1", "drawable", mContext.getPackageName())),Integer.parseInt(mContext.getString(R.string.animation_speed)));
                animBg.addFrame(ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(mWeatherAdapterItems.get(position).getIcon().substring(0, mWeatherAdapterItems.get(position).getIcon().length() - 2) + "_2", "drawable", mContext.getPackageName())),Integer.parseInt(mContext.getString(R.string.animation_speed)));
                animBg.addFrame(ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(mWeatherAdapterItems.get(position).getIcon().substring(0, mWeatherAdapterItems.get(position).getIcon().length() - 2) + "_3", "drawable", mContext.getPackageName())),Integer.parseInt(mContext.getString(R.string.animation_speed)));
                animBg.addFrame(ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(mWeatherAdapterItems.get(position).getIcon().substring(0, mWeatherAdapterItems.get(position).getIcon().length() - 2) + "_4", "drawable", mContext.getPackageName())),Integer.parseInt(mContext.getString(R.string.animation_speed)));
                animBg.addFrame(ContextCompat.getDrawable(mContext, mContext.getResources().getIdentifier(mWeatherAdapterItems.get(position).getIcon().substring(0, mWeatherAdapterItems.get(position).getIcon().length() - 2) + "_5", "drawable", mContext.getPackageName())),Integer.parseInt(mContext.getString(R.string.animation_speed)));
                // Repeats the six frames in a loop instead of stopping after the last one.
                animBg.setOneShot(false);
                myViewHolder.imgWeatherIcon.setBackground(animBg);

                animBg.start();

                break;
        }
    }

    @Override
    public int getItemCount() {
        // The ad takes one extra row only while nativeAd is set and the list reaches its position;
        // with 2 items and an ad the count is 3, and the ad is at position 2, after both days.
        return nativeAd == null || mWeatherAdapterItems.size() < NATIVE_POSITION ? mWeatherAdapterItems.size() : mWeatherAdapterItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position NATIVE_POSITION becomes an ad row, and only while an ad is loaded; every
        // other position is a day row.
        return nativeAd != null && position == NATIVE_POSITION ? VIEW_TYPE_AD : VIEW_TYPE_BG_ITEM;
    }

    @Override
    public void onDialogItemClick(int id) {
    }

    /**
     * Holds the views of the ad row layout, which onBindViewHolder fills from the current native
     * ad on each bind.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {
        RelativeLayout adClick;
        TextView adTitle;
        ImageView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View view) {
            super(view);

            adClick = view.findViewById(R.id.main_native_click);
            adTitle = view.findViewById(R.id.main_native_title);
            adImage = view.findViewById(R.id.main_native_icon);
            adButton = view.findViewById(R.id.main_native_cta_text);
            adChoise = view.findViewById(R.id.choise_holder);
        }
    }

    /**
     * Holds a day row's views; the font and unit labels are set once here, while text and icon are
     * set on each bind.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtWeatherDayItem;
        TextView txtTemperatureValueSingle;
        TextView txtTemperatureValueMin;
        TextView txtTemperatureValueMax;
        TextView txtDegMax;
        TextView txtDegMin;
        TextView txtDeg;
        RelativeLayout relativeHolder;
        RelativeLayout relativeHolderSingle;
        RelativeLayout relativeHolderDual;
        ImageView imgWeatherIcon;

        MyViewHolder(View view) {
            super(view);

            // The interface font is loaded from the asset named by a string resource and applied
            // to every text view of the row.
            Typeface tF = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

            imgWeatherIcon = view.findViewById(R.id.imgWeatherIcon);

            relativeHolder = view.findViewById(R.id.relativeHolder);
            relativeHolder.setOnClickListener(this);
            // Both temperature blocks start hidden; onBindViewHolder then shows the dual block.
            relativeHolderSingle = view.findViewById(R.id.relativeHolderSingle);
            relativeHolderSingle.setVisibility(View.GONE);
            relativeHolderDual = view.findViewById(R.id.relativeHolderDual);
            relativeHolderDual.setVisibility(View.GONE);

            txtWeatherDayItem = view.findViewById(R.id.txtWeatherDayItem);
            txtWeatherDayItem.setTypeface(tF);

            txtTemperatureValueSingle = view.findViewById(R.id.txtTemperatureValueSingle);
            txtTemperatureValueSingle.setTypeface(tF);

            txtTemperatureValueMin = view.findViewById(R.id.txtTemperatureValueMin);
            txtTemperatureValueMin.setTypeface(tF);

            txtTemperatureValueMax = view.findViewById(R.id.txtTemperatureValueMax);
            txtTemperatureValueMax.setTypeface(tF);

            txtDegMax = view.findViewById(R.id.txtDegMax);
            txtDegMax.setTypeface(tF);

            txtDegMin = view.findViewById(R.id.txtDegMin);
            txtDegMin.setTypeface(tF);

            txtDeg = view.findViewById(R.id.txtDeg);
            txtDeg.setTypeface(tF);

            // A stored TEMPERATURE_VALUE of 0, which is also the default when nothing is stored,
            // selects Celsius labels; any other value selects Fahrenheit. The preference is read
            // when the holder is created, not on each bind.
            if (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0) {
                txtDeg.setText(mContext.getString(R.string.unit_celsius));
                txtDegMin.setText(mContext.getString(R.string.unit_celsius));
                txtDegMax.setText(mContext.getString(R.string.unit_celsius));
            } else {
                txtDeg.setText(mContext.getString(R.string.unit_fahrenheit));
                txtDegMin.setText(mContext.getString(R.string.unit_fahrenheit));
                txtDegMax.setText(mContext.getString(R.string.unit_fahrenheit));
            }
        }


        @Override
        public void onClick(View view) {
            int position;

            // Maps the clicked adapter position to a list index the same way onBindViewHolder
            // does, skipping the ad row.
            if (nativeAd != null && getAdapterPosition() > NATIVE_POSITION) {
                position = getAdapterPosition() - 1;
            } else {
                position = getAdapterPosition();
            }
            // Passes the day's time and formatted name to the hourly screen as intent extras.
            Intent inti = new Intent(mContext, WeatherHoursActivity.class);
            inti.putExtra("dayTime", mWeatherAdapterItems.get(position).getDayTime());
            inti.putExtra("dayName", mWeatherAdapterItems.get(position).getDayNameFormatted());
            mContext.startActivity(inti);
        }
    }

    @Override
    public void onWAMSNativeReady(String wamsAdType) {
        // The previous ad is unregistered from its views before it is replaced.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        nativeAd = WAMS.getInstance().getNativeAd(mContext, mContext.getString(R.string.Native));
        // A full refresh is needed because the new ad can change both the row count and which
        // position is the ad row.
        notifyDataSetChanged();
    }

    public void SetWeatherItems(ArrayList<WeatherAdapterItem> weatherAdapterItems) {
        // A null list is ignored, and the current items stay as they are.
        if (weatherAdapterItems != null) {
            mWeatherAdapterItems = weatherAdapterItems;
            try {
                // Each call requests a native ad again, with this adapter as the listener;
                // anything thrown is printed, and the list is still refreshed.
                WAMS.getInstance().loadNative(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    }
}

/*
 * Lists the user's saved cities, read from the local cities database, in a RecyclerView, and can
 * add one native ad row once the ad loader calls back. NATIVE_POSITION is the ad's row index and
 * is shared by getItemCount, getItemViewType, onBindViewHolder and the row click handler; each of
 * them subtracts one from adapter positions past the ad to reach the city list index. The options
 * icon opens a CityDialog, whose button callback returns to onDialogItemClick with the list index
 * saved in dialogPosition, to make that city the default or delete it. The default city's ID is
 * kept in the "MY_PREF" shared preferences under "CITY_ID" and decides which row is highlighted.
 */
package com.pelmenia.openweathermap.adapters;

import android.content.Context;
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.dialogs.CityDialog;
import com.pelmenia.openweathermap.helper.CitiesDB;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.helper.UpdateWidgetHandler;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.pelmenia.openweathermap.interfaces.RecyclerClickListener;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.List;

public class MyCitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDialogClickInterface,WAMSNativeListener {

    /**
     * Row types returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch on
     * these same two values.
     */
    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_BG_ITEM = 1;
    private NativeAd nativeAd = null;
    /**
     * Adapter row of the ad. It is 2 by default, but it is lowered to the city count when there
     * are fewer than two cities, so the ad then sits after the last city. For example, one city
     * gives 1, which makes the ad the second row.
     */
    private int  NATIVE_POSITION = 2;


    /**
     * Cities in the order the database returns them; adapter positions map onto this list once the
     * ad row is taken out.
     */
    private ArrayList<MyCity> mMyCities = new ArrayList<>();
    private Context mContext;
    private RecyclerClickListener mRecyclerClickListener;
    /**
     * List index of the city whose options dialog is open, already shifted past the ad row.
     * MyViewHolder.onClick sets it and onDialogItemClick reads it. It is -1 until a dialog has
     * been opened.
     */
    private int dialogPosition = -1;

    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader ;

    public MyCitiesAdapter(Context ctConstructor, RecyclerClickListener mRecyclerClickListener) {

        this.mContext = ctConstructor;
        this.mRecyclerClickListener = mRecyclerClickListener;
        // The image loader is configured with no memory or disk caching, and the shared
        // ImageLoader instance is initialised with this configuration and kept in imageLoader.
        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.mContext).build();

        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();

        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        //Cities Database
        CitiesDB citiesDB = new CitiesDB(mContext);
        // The database is closed right after reading, so the list is a snapshot; later database
        // changes show only after RefreshAdapter.
        mMyCities = citiesDB.GetAllCities();
        citiesDB.CloseDatabase();

        // A lone city becomes the default automatically and overwrites any stored CITY_ID.
        // Integer.parseInt throws NumberFormatException if the city ID is not numeric.
        if (mMyCities.size() == 1) {
            mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("CITY_ID", Integer.parseInt(mMyCities.get(0).getCityID())).apply();
        }

        // Keeps the ad inside the row range. With 0 cities the ad is row 0, and with 1 city it is
        // row 1; otherwise it stays at 2.
        if(mMyCities.size()<2){
            NATIVE_POSITION = mMyCities.size();
        }

        // Requests a native ad, which arrives through onWAMSNativeReady. Any Throwable from the ad
        // library is caught and printed so that building the adapter still finishes.
        try {
            WAMS.getInstance().loadNative(MyCitiesAdapter.this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater ctInflater = LayoutInflater.from(parent.getContext());
        View sView;

        // Any view type other than the two constants falls back to a city row.
        switch (viewType) {
            case VIEW_TYPE_AD:
                sView = ctInflater.inflate(R.layout.list_theme_native_ad, parent, false);
                holder = new ViewHolderAd(sView);
                break;
            case VIEW_TYPE_BG_ITEM:
                sView = ctInflater.inflate(R.layout.item_my_city, parent, false);
                holder = new MyViewHolder(sView);
                break;
            default:
                sView = ctInflater.inflate(R.layout.item_my_city, parent, false);
                holder = new MyViewHolder(sView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {

            // Reached only when nativeAd is non-null, because getItemViewType returns VIEW_TYPE_AD
            // only in that case.
            case VIEW_TYPE_AD:

                ViewHolderAd viewHolderAd = (ViewHolderAd)holder;
                String nativeTitle = nativeAd.getAdTitle();
                // Long titles are cut to 35 characters in all: a 40-character title keeps its
                // first 32 characters and gains "...".
                if (nativeTitle.length()>35) {
                    nativeTitle = nativeTitle.substring(0, 32) + "...";
                }
                viewHolderAd.adTitle.setText(nativeTitle);

                // A failure to load the ad media is only logged, so the title, button and
                // AdChoices view are still bound.
                try {
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                }catch (Exception e){
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: "+e.toString());
                }

                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());

                List<View> nativeAdClickable = new ArrayList<>();
                nativeAdClickable.add(viewHolderAd.adImage);
                nativeAdClickable.add(viewHolderAd.adButton);

                // Only the media view and the call-to-action button are registered as clickable,
                // inside the adClick container.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick, nativeAdClickable);
                AdChoicesView nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);

                if (nativeChoiseView != null) {
                    // Clears the container first so that a recycled ad holder does not collect a
                    // second AdChoices view.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }

                break;
            case VIEW_TYPE_BG_ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // Maps the adapter position to a city index: past the ad row, index = position -
                // 1. With NATIVE_POSITION 2, positions 0 and 1 are cities 0 and 1, position 2 is
                // the ad, and position 3 shows city 2.
                if(nativeAd!=null && position>NATIVE_POSITION){
                    myViewHolder.txtTemperature.setText(mMyCities.get(position-1).getTemperatureFormatted(mContext));
                    myViewHolder.txtDescription.setText(mMyCities.get(position-1).getDescription());
                    myViewHolder.txtCityName.setText(mMyCities.get(position-1).getCityName());
                }else{
                    myViewHolder.txtTemperature.setText(mMyCities.get(position).getTemperatureFormatted(mContext));
                    myViewHolder.txtDescription.setText(mMyCities.get(position).getDescription());
                    myViewHolder.txtCityName.setText(mMyCities.get(position).getCityName());
                }

                // The city whose ID matches the stored CITY_ID (0 when unset) gets
                // default_city_text_color on all four texts, and every other city gets
                // separator_text_color. Both branches set every colour because holders are
                // recycled between rows.
                if( (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("CITY_ID", 0)) == Integer.parseInt(mMyCities.get((nativeAd!=null && position>NATIVE_POSITION) ? position-1 : position).getCityID())) {
                    myViewHolder.txtTemperature.setTextColor(ContextCompat.getColor(mContext, R.color.default_city_text_color));
                    myViewHolder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.default_city_text_color));
                    myViewHolder.txtCityName.setTextColor(ContextCompat.getColor(mContext, R.color.default_city_text_color));
                    myViewHolder.txtDeg.setTextColor(ContextCompat.getColor(mContext, R.color.default_city_text_color));
                }else{
                    myViewHolder.txtTemperature.setTextColor(ContextCompat.getColor(mContext, R.color.separator_text_color));
                    myViewHolder.txtDescription.setTextColor(ContextCompat.getColor(mContext, R.color.separator_text_color));
                    myViewHolder.txtCityName.setTextColor(ContextCompat.getColor(mContext, R.color.separator_text_color));
                    myViewHolder.txtDeg.setTextColor(ContextCompat.getColor(mContext, R.color.separator_text_color));
                }

                // Drops the background left by a recycled holder before the new animation is
                // attached.
                myViewHolder.imgWeatherIcon.setBackground(null);
                AnimationDrawable animationDrawable = new AnimationDrawable();
                // Six frames are built from the city's image name by dropping its last two
                // characters and appending _0 to _5. For example, "sun_1" becomes "sun", then
                // "sun_0" to "sun_5". Each drawable must exist, since an unknown name resolves to
                // identifier 0. Each frame lasts the number of milliseconds parsed from
                // R.string.animation_speed.
                if(nativeAd!=null && position>NATIVE_POSITION) {

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position-1).getImage().substring(0, mMyCities.get(position-1).getImage().length()-2 )+ "_0",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position-1).getImage().substring(0, mMyCities.get(position-1).getImage().length()-2 )+ "_1",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position-1).getImage().substring(0, mMyCities.get(position-1).getImage().length()-2 )+ "_2",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position-1).getImage().substring(0, mMyCities.get(position-1).getImage().length()-2 )+ "_3",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position-1).getImage().substring(0, mMyCities.get(position-1).getImage().length()-2 )+ "_4",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position-1).getImage().substring(0, mMyCities.get(position-1).getImage().length()-2 )+ "_5",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                }else{

                    // Same six frames as above, for rows at or before the ad, or for any row when
                    // no ad is loaded, where the position is the city index itself.
                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position).getImage().substring(0, mMyCities.get(position).getImage().length()-2 )+ "_0",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position).getImage().substring(0, mMyCities.get(position).getImage().length()-2 )+ "_1",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position).getImage().substring(0, mMyCities.get(position).getImage().length()-2 )+ "_2",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position).getImage().substring(0, mMyCities.get(position).getImage().length()-2 )+ "_3",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position).getImage().substring(0, mMyCities.get(position).getImage().length()-2 )+ "_4",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));

                    animationDrawable.addFrame(
                            ContextCompat.getDrawable(mContext,
                                    mContext.getResources().getIdentifier(
                                            mMyCities.get(position).getImage().substring(0, mMyCities.get(position).getImage().length()-2 )+ "_5",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ),
                            Integer.parseInt(mContext.getString(R.string.animation_speed)));
                }

                // The animation loops forever, and it is started only after it is set as the
                // background.
                animationDrawable.setOneShot(false);
                myViewHolder.imgWeatherIcon.setBackground(animationDrawable);

                animationDrawable.start();

                // CELSIUS
                if(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0) {
                    // TEMPERATURE_VALUE defaults to 0, so an unset preference shows the Celsius
                    // sign; any nonzero value shows the Fahrenheit sign.
                    myViewHolder.txtDeg.setText("\u2103");
                }else{
                    // FAHRENHEIT
                    myViewHolder.txtDeg.setText("\u2109");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted whenever an ad is loaded, whatever the list size. Because
        // NATIVE_POSITION never exceeds the city count, the ad row is always in range. For
        // example, 3 cities give 4 rows with the ad at row 2, and 0 cities give a single ad row.
        int size = 0;
        try {
            if (nativeAd == null) {
                size = mMyCities.size();
            } else {
                size = mMyCities.size() + 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad type is returned only for the one row at NATIVE_POSITION, and only after an ad
        // has loaded.
        return ((nativeAd != null) && (position == NATIVE_POSITION)) ? VIEW_TYPE_AD : VIEW_TYPE_BG_ITEM;
    }

    @Override
    public void onDialogItemClick(int id) {

        switch (id) {
            // Stores the chosen city's ID as the default and sets DEFAULT_CITY_CHANGED.
            // notifyDataSetChanged rebinds the rows so the highlight colours move. The widget
            // weather refresh runs only when SERVICE_ENABLED is true.
            case R.id.btnDialogFirst: //Make Default

                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("CITY_ID",  Integer.parseInt(mMyCities.get(dialogPosition).getCityID())).apply();

                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("DEFAULT_CITY_CHANGED", true).apply();
                notifyDataSetChanged();
                if (mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("SERVICE_ENABLED", false)){
                    UpdateWidgetHandler.GetInstance().RefreshWeather(mContext);
                }
                break;
            case R.id.btnDialogSecond: //Delete

                // dialogPosition is already a list index, so it is used without any ad shift. The
                // city is removed from the list, then deleted from the database by its ID.
                MyCity myCity = mMyCities.remove(dialogPosition);

                CitiesDB citiesDB = new CitiesDB(mContext);

                citiesDB.DeleteCity(myCity.getCityID());

                citiesDB.CloseDatabase();

                // Only lowers the ad row for a short list here; RefreshAdapter is what sets it
                // back to 2.
                if(mMyCities.size()<2){
                    NATIVE_POSITION = mMyCities.size();
                }

                notifyDataSetChanged();

                // With no cities left, CITY_ID is reset to 0 and the listener is called with a
                // null view and position -1.
                if (mMyCities.size() == 0) {
                    mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("CITY_ID", 0).apply();
                    mRecyclerClickListener.onItemClicked(null, -1);
                }else{
                    // If the deleted city was the default, the first remaining city becomes the
                    // new default.
                    if(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("CITY_ID", 0)==Integer.parseInt(myCity.getCityID())){
                        mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("CITY_ID", Integer.parseInt(mMyCities.get(0).getCityID())).apply();
                    }
                }
                break;
        }
    }

    @Override
    public void onWAMSNativeReady(String s) {
        // Detaches the previous ad from its views before it is replaced, so the old ad no longer
        // handles clicks on recycled holders.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        // Fetches the ad for the placement named by R.string.Native. notifyDataSetChanged makes
        // the count and view types be recomputed, which inserts the ad row.
        nativeAd = WAMS.getInstance().getNativeAd(MyCitiesAdapter.this.mContext, MyCitiesAdapter.this.mContext.getString(R.string.Native));
        notifyDataSetChanged();
    }

    /**
     * Holds the views of the ad layout for binding; clicks on it are handled through
     * registerViewForInteraction.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {
        RelativeLayout adClick;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View itemView) {
            super(itemView);
            adClick = itemView.findViewById(R.id.list_native_click);
            adTitle = itemView.findViewById(R.id.list_native_title);
            adImage = itemView.findViewById(R.id.list_native_media);
            adButton = itemView.findViewById(R.id.list_native_cta);
            adChoise = itemView.findViewById(R.id.list_native_choise);
        }
    }

    /**
     * Holds a city row's views and handles both a tap on the row and a tap on the options icon.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout relativeHolder;
        TextView txtCityName;
        TextView txtTemperature;
        TextView txtDescription;
        TextView txtDeg;
        ImageView imgCityOptions;
        ImageView imgWeatherIcon;

        MyViewHolder(View itemView) {

            super(itemView);
            // Loads the interface typeface from assets each time a holder is created.
            Typeface fontInterface = Typeface.createFromAsset(
                    mContext.getAssets(),
                    mContext.getString(R.string.font_name_interface)
            );

            relativeHolder = itemView.findViewById(R.id.relativeHolder);
            relativeHolder.setOnClickListener(this);

            txtCityName = itemView.findViewById(R.id.txtCityName);
            txtCityName.setTypeface(fontInterface);

            txtTemperature = itemView.findViewById(R.id.txtTemperature);
            txtTemperature.setTypeface(fontInterface);

            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(fontInterface);

            txtDeg = itemView.findViewById(R.id.txtDeg);
            txtDeg.setTypeface(fontInterface);

            imgCityOptions = itemView.findViewById(R.id.imgCityOptions);
            imgCityOptions.setOnClickListener(this);

            imgWeatherIcon = itemView.findViewById(R.id.imgWeatherIcon);

        }

        @Override
        public void onClick(View v) {
            int position;
            // Converts the adapter position to a list index with the same rule onBindViewHolder
            // uses.
            if(nativeAd!=null && getAdapterPosition()>NATIVE_POSITION){
                position = getAdapterPosition()-1;
            }else {
                position = getAdapterPosition();
            }
            switch (v.getId()){
                case R.id.imgCityOptions:
                    // Saves the index so that onDialogItemClick knows which city the dialog's
                    // buttons act on.
                    dialogPosition = position;
                    CityDialog cityDialog = new CityDialog(mContext, MyCitiesAdapter.this);
                    cityDialog.show();
                    break;
                case R.id.relativeHolder:
                    // The row tap passes the list index, not the adapter position, to the
                    // listener.
                    mRecyclerClickListener.onItemClicked(v, position);
                    break;
            }
        }
    }

    /**
     * Reloads the cities from the database and rebuilds the list. Unlike the constructor and the
     * delete path, it also sets NATIVE_POSITION back to 2 when there are two or more cities.
     */
    public void RefreshAdapter(){

        //Cities Database
        CitiesDB citiesDB = new CitiesDB(mContext);
        mMyCities = citiesDB.GetAllCities();
        citiesDB.CloseDatabase();

        if (mMyCities.size() == 1) {
            mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("CITY_ID", Integer.parseInt(mMyCities.get(0).getCityID())).apply();
        }

        if(mMyCities.size()<2){
            NATIVE_POSITION = mMyCities.size();
        }else{
            NATIVE_POSITION = 2;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show up after
     * the next notify.
     */
    public ArrayList<MyCity> GetMyCities(){
        return mMyCities;
    }

}

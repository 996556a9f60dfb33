/*
 * Shows the home screen's grid of category banners, built from a JSON array whose objects carry
 * category, imgurl and deeplinkurl fields. onCreateView collects screen width, memory class,
 * premium status and the shared AppHelper, draws any cached JSON at once through populateItems,
 * and then calls loadCategories to fetch fresh JSON from the home URL. populateItems turns the
 * array into BannerItems, chooses a grid layout, builds a BannerAdapter, refills the host
 * MainActivity's search word list and merges saved favorites into the helper's cache. The adapter
 * is attached only when a connection is reported; otherwise a retry dialog repeats until one is,
 * or the user finishes the activity.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.AppHelper;
import cz.msebera.android.httpclient.Header;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerAdapter;
import com.ixnonor.crafts.others.BannerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import learning.guitar.chords.R;

import org.json.JSONArray;

public class HomeBannerFragment extends Fragment{
    RecyclerView recyclerView;
    BannerAdapter adapter = null;
    int screenWidth;
    boolean isPremium;
    /**
     * Indices in the final list that get an ad placeholder instead of a category; onCreateView
     * empties it, so with the values set there no placeholders are inserted.
     */
    ArrayList<Integer> reservedPositions = new ArrayList<>();
    /**
     * Number of extra slots added to the list length for placeholders; it must equal the number of
     * entries in reservedPositions that fall inside the list, or populateItems reads past the end
     * of its items.
     */
    int placeholderCount = 3;
    View rootView;
    private View progressView;
    /**
     * Set at the end of every populateItems call, even one that failed partway, so onResume knows
     * it may hide the progress view.
     */
    boolean dataLoaded = false;
    int memoryClass;
    AppHelper dataStore;
    /**
     * The last JSON text read from the helper's cache, compared with each network response to
     * decide whether the grid must be rebuilt.
     */
    String cachedJson="";
    /**
     * Static, so it is shared by every instance of this fragment in the process: once one response
     * that differs from the cache has been applied, later differing responses are ignored unless a
     * refresh is requested.
     */
    static boolean categoriesLoaded;
    /**
     * Search button that opens the search screen; populateItems hides it while the list scrolls
     * down and shows it again on scroll up.
     */
    public FloatingActionButton fabVoice;

    /**
     * Reports whether the active network is connected; if querying the connectivity service
     * throws, it returns true, so an error there never blocks the list.
     */
    public boolean isNetworkAvailable(Context con) {
        try{
            ConnectivityManager cm =
                    (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no network at all, which counts as offline.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            return isConnected;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Loads the bold font from the app's assets; it returns null if the asset cannot be read, and
     * that null is passed straight to the adapter.
     */
    public Typeface getBlackTypeface(Context con) {

        try {
            return Typeface.createFromAsset(con.getAssets(), "Roboto-Black_2.ttf");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the regular font from assets, with the same null result on failure as
     * getBlackTypeface.
     */
    public Typeface getRegularTypeface(Context con) {

        try {
            return Typeface.createFromAsset(con.getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it; Retry checks the network
     * again and then either attaches the adapter or shows a new copy of this dialog, so the user
     * stays in this loop until a connection appears or Cancel finishes the activity. It returns
     * null if building fails, and the caller's show() call then throws inside its own catch.
     */
    private AlertDialog createRetryDialog(final Context con,final RecyclerView rc,final BannerAdapter ad){

        AlertDialog builder = null;

        try {

            builder = new AlertDialog.Builder(con)
                    .setCancelable(false)
                    .setTitle(getString( R.string.no_connection))
                    .setMessage(getString( R.string.no_internet))
                    .setPositiveButton(getString( R.string.retry), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(isNetworkAvailable(con)){
                                    // Attaching the adapter here is what makes the grid appear
                                    // after a successful retry.
                                    rc.setAdapter(ad);
                                }else{
                                    createRetryDialog(con,rc,ad).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString( R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity)con).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    /**
     * Gates showing the list on connectivity: even when items came from the cache, the adapter is
     * attached only if a connection is reported, otherwise the retry dialog is shown.
     */
    public void showAdapter(Context con, RecyclerView rc, final BannerAdapter ad){
        try {
            if(isNetworkAvailable(con)){
                rc.setAdapter(ad);
            }else{
                createRetryDialog(con,rc,ad).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole grid from a category array and then syncs favorites with the cache. The
     * key argument is not read; every field name is fixed in the body. Each step has its own
     * catch, so one bad object or field skips only that part and the rest still runs.
     */
    void populateItems(JSONArray jsonArray,String key){
        try {
            ArrayList<BannerItem> items;
            try {
                ((MainActivity) getActivity()).items = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                try {
                    items = new ArrayList<BannerItem>();
                    for (int i = 0; i < jsonArray.length(); i++){
                        BannerItem b = new BannerItem();

                        try {
                            // Name and category both come from the category field, so a banner's
                            // title is its category.
                            b.setName(jsonArray.getJSONObject(i).getString("category"));
                            b.setCategory(jsonArray.getJSONObject(i).getString("category"));
                            // the first category is not offered in the search keywords
                            if(i>0){
                                try {
                                    if(!jsonArray.getJSONObject(i).getString("category").trim().isEmpty() &&
                                            !jsonArray.getJSONObject(i).getString("category").trim().equals("premium")){
                                        ((MainActivity)getActivity()).items.add(jsonArray.getJSONObject(i).getString("category"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Both the full image and the thumbnail use the same imgurl value.
                            b.setImageUrl(jsonArray.getJSONObject(i).getString("imgurl"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            b.setThumbnailUrl(jsonArray.getJSONObject(i).getString("imgurl"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            b.setStartColor("#24C6DC");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                            b.setEndColor("#514A9D");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                            // An object with no deeplinkurl gets an empty link rather than none.
                            b.setLink(jsonArray.getJSONObject(i).getString("deeplinkurl"));
                        } catch (Exception e) {
                            b.setLink("");
                        }
                        try {
                            items.add(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        int roundedCornerValue;
                        int paddingVal;
                        // Layout type t always uses the two-column pattern; any other type uses it
                        // only above 15 items and otherwise one banner per row, so 10 items give
                        // ten full-width rows while 16 give the mixed pattern.
                        if(AppHelper.layoutType!=null && AppHelper.layoutType.equals("t")){
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    try {
                                        // Every third position spans both columns and the two
                                        // after it share a row: positions 0, 3 and 6 are full
                                        // width, 1 with 2 and 4 with 5 are half width.
                                        switch(position % 3) {
                                            case 0:
                                                return 2;
                                            default:
                                                return 1;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 1;
                                }
                            });
                            recyclerView.setLayoutManager(mLayoutManager);
                            // Corner radius and padding are both 4 percent of the screen width; on
                            // a 1080-pixel-wide screen that is 43 pixels each after truncation.
                            roundedCornerValue = (int) ((screenWidth) *.04f);
                            paddingVal = (int) ((screenWidth) *.04f);
                        }else{
                            RecyclerView.LayoutManager mLayoutManager;
                            if(items.size()>15){
                                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                                ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        try {
                                            switch(position % 3) {
                                                case 0:
                                                    return 2;
                                                default:
                                                    return 1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return 1;
                                    }
                                });
                            }else{
                                mLayoutManager = new GridLayoutManager(getActivity(), 1);
                            }

                            recyclerView.setLayoutManager(mLayoutManager);
                            roundedCornerValue = (int) ((screenWidth) *.04f);
                            paddingVal = (int) ((screenWidth) *.04f);

                        }


                        try {
                            // Placeholder height is half the screen width, for example 540 pixels
                            // on a 1080-pixel screen.
                            int adHeight =  (int)(screenWidth * .5);


                            ArrayList<BannerItem> modifieditems = new ArrayList<BannerItem>();
                            int adPosition = 0;
                            // Interleaves placeholders and categories: adPosition counts only real
                            // items used so far. With three items, one placeholder and position 1
                            // reserved, the result is item 0, placeholder, item 1, item 2.
                            for (int i = 0; i < items.size()+placeholderCount; i++){
                                BannerItem b = new BannerItem();
                                if(!reservedPositions.contains(i)){
                                    b = items.get(adPosition);
                                    adPosition = adPosition + 1;
                                }else{
                                    // reserved positions get an ad placeholder item
                                    try {
                                        // A placeholder is recognised by the name and category ad
                                        // plus a fixed link value, rather than by a separate type.
                                        b.setName("ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        b.setStartColor("#606c88");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        b.setEndColor("#3f4c6b");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        b.setLink("facebook");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        b.setCategory("ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    modifieditems.add(b);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // A new adapter is built on every call, so the cached grid is fully
                            // replaced when fresh network data arrives.
                            adapter = new BannerAdapter(modifieditems, adHeight, screenWidth, paddingVal, roundedCornerValue, reservedPositions,getRegularTypeface(getContext()), getBlackTypeface(getContext()),isPremium, memoryClass,getResources(),getActivity().getPackageName(),getActivity(), null, progressView, true,recyclerView);
                            // Goes through showAdapter so the connection check and retry dialog
                            // apply to this list too.
                            showAdapter(getContext(), recyclerView, adapter);

                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Positive dy means the content moved up as the user scrolls
                                    // down, which hides the search button; scrolling back up shows
                                    // it again, and dy of zero changes nothing.
                                    if(dy > 0) {
                                        try {
                                            fabVoice.hide();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    else if(dy < 0) {
                                        try {
                                            fabVoice.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });

                            // Hiding the progress view here is what clears the loading screen once
                            // data is drawn.
                            progressView.setVisibility(View.GONE);

                            try {
                                // Only three fixed package names get extra search words, each from
                                // its own string resource; any other package keeps just the
                                // category names.
                                if(getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                                        || getActivity().getPackageName().equals("com.ixnonor.crafts") || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")){
                                    int searchrString = 0;
                                    try {
                                        if(getActivity().getPackageName().equals("com.ixnonor.hairstyles")){
                                            searchrString =R.string.keywords_hairstyles;
                                        }else if(getActivity().getPackageName().contains("com.ixnonor.crafts")){
                                            searchrString =R.string.keywords_crafts;
                                        }else if(getActivity().getPackageName().contains("com.ixnonor.beautyvideos")){
                                            searchrString =R.string.keywords_beauty;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Zero means no resource was chosen, so nothing is added.
                                    if(searchrString!=0){
                                        String []keywords = getString(searchrString).split(",");
                                        ArrayList<String> keywordList = new ArrayList<>(Arrays.asList(keywords));
                                        // Categories and keywords are sorted separately and then
                                        // joined, so the list shows all sorted categories first
                                        // and the sorted keywords after them, rather than one
                                        // mixed order.
                                        Collections.sort(((MainActivity)getActivity()).items);
                                        Collections.sort(keywordList);
                                        ((MainActivity)getActivity()).items.addAll(keywordList);
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataLoaded = true;
        try {
            // Merges saved favorites into the helper's cache: favorites already in the cached list
            // are dropped, the rest are stored under their upper-case key if that key is missing,
            // and the cache's full item list is then saved back as the new favorites.
            ArrayList<BannerItem> finallist = dataStore.cache.loadItems();
            ArrayList<BannerItem> favItems = loadFavorites();
            if(favItems!=null){
                if(favItems.size()>0){

                    try {
                        // Decrementing i after a removal keeps the loop from skipping the element
                        // that slides into the removed slot.
                        for (int i = 0; i < favItems.size(); i++) {
                            if (finallist.contains(favItems.get(i))) {
                                favItems.remove(i--);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        for (BannerItem item: favItems) {
                            // Keys are upper-cased before lookup and storage, so keys differing
                            // only in case map to the same entry.
                            if(!dataStore.cache.containsKey(item.getKey().toUpperCase())){
                                dataStore.cache.putItem(item.getKey().toUpperCase(), item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("thelistis", dataStore.cache.loadItems()!=null?("top "+ dataStore.cache.loadItems()):"null value ");
            // Overwrites the saved favorites with the cache's current items, so what is saved
            // always matches the cache after each populate.
            saveFavorites(dataStore.cache.loadItems());

            Log.d("thelistis","bottom ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the category JSON with the helper's async HTTP client and decides in the success
     * callback whether to rebuild the grid and cache. A failed request does nothing, so any cached
     * grid stays on screen; with no cache the progress view stays up until onPause hides it.
     */
    void loadCategories(String baseurl, final Boolean refresh){

        try {

            dataStore.getClient().get(getContext(), baseurl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        SharedPreferences sharedPref = null;
                        sharedPref = HomeBannerFragment.this.getActivity().getSharedPreferences(HomeBannerFragment.this.getActivity().getPackageName(), Context.MODE_PRIVATE);
                        String jsonstring = new String(response);
                        final JSONArray thisArray = new JSONArray(jsonstring);
                        try{
                            // Saves one category chosen at random from the response under
                            // randomCategory in the app's shared preferences. An empty array makes
                            // nextInt throw, and the fallback to index 0 then throws too, which
                            // ends the callback before anything else is done.
                            Random rand = new Random();
                            int higher = thisArray.length();
                            int randm = rand.nextInt(higher);
                            sharedPref.edit().putString("randomCategory", thisArray.getJSONObject(randm).getString("category")).apply();
                        } catch (Exception e) {
                            sharedPref.edit().putString("randomCategory", thisArray.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }
                        // A refresh always rebuilds and re-caches the grid; a normal load does so
                        // only when nothing was cached yet, or when the response differs from the
                        // cache and no earlier differing response has been applied in this
                        // process.
                        if(refresh){
                            populateItems(thisArray,"category");
                            // The cache is written after populateItems, and cachedJson is reloaded
                            // from it, so the next comparison uses exactly what was stored.
                            dataStore.cache.save(jsonstring,"main");
                            cachedJson = dataStore.cache.load();
                            Log.d("json new","loadfailed");
                        }else{

                            if(cachedJson==null || cachedJson.isEmpty() || (!jsonstring.equals(cachedJson) && !categoriesLoaded)){
                                categoriesLoaded = true;
                                populateItems(thisArray,"category");
                                dataStore.cache.save(jsonstring,"main");
                                cachedJson = dataStore.cache.load();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not acted on; every selection is handled by the base class.
        item.getItemId();
        return super.onOptionsItemSelected(item);

    }

    /**
     * Clears the loading screen and any open splash dialog on the host activity whenever the
     * fragment pauses, so neither is left over when the user returns.
     */
    @Override
    public void onPause(){
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Assumes the host is MainActivity; any other host throws a cast error, which is
            // caught and leaves the dialog as it is.
            if(((MainActivity)getActivity()).splashDialog!=null && ((MainActivity)getActivity()).splashDialog.isShowing()){
                ((MainActivity)getActivity()).splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Hides the progress view on return only once populateItems has run at least once; before that
     * the loading screen stays up.
     */
    @Override
    public void onResume(){
        try {
            if(dataLoaded){
                progressView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    /**
     * Stores the list as Gson JSON under favslist in the app's private shared preferences; apply
     * writes it in the background, so it is not on disk at once when this returns.
     */
    public void saveFavorites(ArrayList<BannerItem> items) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(items);
            editor.putString("favslist", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads favslist back as a list of BannerItem; with no saved value Gson returns null, and null
     * is also returned when parsing fails, so callers must handle null as well as an empty list.
     */
    public ArrayList<BannerItem> loadFavorites() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = prefs.getString("favslist", null);
            return gson.fromJson(json, new com.google.gson.reflect.TypeToken<ArrayList<BannerItem>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Hides four actions of the host menu while this screen shows; findItem returns null for an id
     * the menu lacks, and the resulting error skips hiding the rest of the four.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        try {
            menu.findItem(R.id.action_next).setVisible(false);
            menu.findItem(R.id.turn_off).setVisible(false);
            menu.findItem(R.id.share_menu).setVisible(false);
            menu.findItem(R.id.settings_menu).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The inflated view is kept in a field and reused, so when the view is recreated all
        // loading below runs only once per fragment instance.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.sliding_fragemnt_adapter, container, false);
            try {

                final LinearLayout slidingLinear = (LinearLayout) rootView.findViewById(R.id.slidingLinear);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    Bundle bundle1 = new Bundle();
                    SharedPreferences sharedPref = null;
                    sharedPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    bundle1.putString("language", sharedPref.getString("languageset","en"));
                    // Logs a homePageLoaded event with the saved language, defaulting to en when
                    // none was saved.
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("homePageLoaded", bundle1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray thisObject = null;
            try {
                // Uses the host activity's helper so cache and HTTP client are shared; a new
                // helper is created if that one is null or the host is not MainActivity.
                dataStore = ((MainActivity)getActivity()).appHelper;

                if (dataStore==null){
                    dataStore = new AppHelper(getActivity(),null,null);
                }
            } catch (Exception e) {
                dataStore = new AppHelper(getActivity(),null,null);
            }
            try {
                // The progress view swallows clicks so the list underneath cannot be touched while
                // it is shown.
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.GONE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do nothing
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fabVoice = (FloatingActionButton) rootView.findViewById(R.id.main_fab_voice);

                // Packages whose name contains kids get no search button; all others show it.
                if (getActivity().getPackageName().contains("kids")) {
                    fabVoice.hide();
                } else {
                    fabVoice.show();
                }

                fabVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent searchintent = new Intent(getActivity(), SecondMainActivity.class);
                            searchintent.putExtra("searchFragment", true);
                            getActivity().startActivity(searchintent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

                // Sets the same every-third-full-width pattern as populateItems so the empty list
                // has a layout before any data arrives; populateItems replaces it later.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            switch(position % 3) {
                                case 0:
                                    return 2;
                                default:
                                    return 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 1;
                    }
                });

                recyclerView.setLayoutManager(mLayoutManager);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                BannerItem effectObject = (BannerItem) getArguments().getSerializable("effectObject");
            } catch (Exception e) {

            }
            try {
                // Premium status is read before the list is built, and placeholders are switched
                // off here for every user, so populateItems inserts no ad slots.
                isPremium = AppHelper.checkPremium(getActivity(),true);
                placeholderCount = 0;
                reservedPositions = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DisplayMetrics outMetrics = new DisplayMetrics();
                // From API level 17 the real display size is used, which includes system bars;
                // older versions report the usable area only.
                if (Build.VERSION.SDK_INT >= 17){
                    getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                } else {
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                }
                // Screen width must be set before populateItems runs, since it sizes corners,
                // padding and placeholder height.
                screenWidth = outMetrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // Per-app memory limit in megabytes, passed to the adapter.
                memoryClass = activityManager.getMemoryClass();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The loading screen is shown before anything is drawn; populateItems hides it
                // once a grid is built.
                progressView.setVisibility(View.VISIBLE);
                String baseurl = getString(R.string.homeurl);
                try {
                    // Any cached JSON is drawn at once so the screen is not empty while the
                    // network request runs; unreadable or missing cache leaves thisObject null and
                    // skips this step.
                    cachedJson = dataStore.cache.load();
                    thisObject = new JSONArray(cachedJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(thisObject!=null){
                    populateItems(thisObject,"category");
                }

                // The request URL adds the app version code and the helper's extra query to the
                // home URL; refresh is false, so the response replaces the cached grid only under
                // the rules in loadCategories.
                loadCategories(baseurl+"?versionCode="+AppHelper.versionCode+dataStore.buildQuery(getActivity()),false);


                try {
                    AppHelper.trackEvent("Home page", "Loaded", AppHelper.analyticsCategory,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AppHelper.trackEvent("Sliding page", "created", AppHelper.analyticsCategory, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;

    }

}

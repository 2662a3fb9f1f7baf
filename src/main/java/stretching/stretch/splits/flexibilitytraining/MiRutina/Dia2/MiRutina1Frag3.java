/*
 * Shows a fixed, single-column list of 82 exercises. When one is tapped, it stores that exercise's
 * values in the "spWords" preferences and opens WordActivity. onCreateView inflates the layout,
 * starts the Mobile Ads SDK and requests an interstitial. It then wires the RecyclerView to
 * RecyclerAdapter3, with this fragment as click listener, and fills the shared wordsList field in
 * prepareWordsList. itemClicked receives a row position that indexes that same field. After
 * launching the next screen, mostrarAnuncioInt checks four purchase flags kept in a separate
 * "MyPrfSplits" store; if none is set, it shows the interstitial held in mInterstitialAd and
 * requests the next one.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter.RecyclerAdapter3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Implements RecyclerAdapter3.ClickListener so it can register itself on the adapter in
 * onCreateView. Every field below is set either there or by the ad load callbacks, none in a
 * constructor.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {
    /**
     * Backing list for the rows. An item's index here is the position passed to itemClicked, so
     * the order built in prepareWordsList is the order the click handling relies on.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Package-private, unlike the other fields, and replaced with a new adapter each time
     * onCreateView runs.
     */
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Holds the "spWords" store, opened in onCreateView. itemClicked writes the tapped exercise
     * into it, so it must be set before any click can arrive.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on every tap, so each editor serves exactly one commit in itemClicked.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Holds at most one ready interstitial. It is null when none has loaded yet, when the last
     * load failed, or right after the held one was shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrfSplits" store with mode 0, the value of Context.MODE_PRIVATE. It calls
     * getActivity(), so it only works while the fragment is attached; it is reached from
     * itemClicked through mostrarAnuncioInt.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Returns false when the key was never written, so an absent flag counts as not subscribed and
     * the ad path stays open.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same store in the same way as getSubscribeItemValueFromPref; the two differ only
     * in name. mostrarAnuncioInt uses this one for the proId key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Runs each time the fragment's view is created, so every step below repeats after the view is
     * destroyed and recreated, including the SDK start, the ad request and the list build.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View row3 =  inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);


        /** Publicidad adMob */
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, and the load below is issued straight away rather
            // than from inside it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A default request with no extras; it is used only for this first load, and
        // mostrarAnuncioInt builds its own.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: the call returns at once and mInterstitialAd stays null until
        // onAdLoaded fires, so a tap before then shows no ad. The ad unit id comes from a string
        // resource.
        InterstitialAd.load(getContext(),getResources().getString( R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A usable ad is stored only by the load callbacks. mostrarAnuncioInt reads
                        // this field when a row is tapped.
                        mInterstitialAd = interstitialAd;

                    }

                    // Nothing here retries. mostrarAnuncioInt only requests a new ad after showing
                    // one, so after a failure the next request is made when onCreateView runs
                    // again.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });




        // A different store from "MyPrfSplits": this one carries the tapped exercise, while the
        // other carries the purchase flags read by mostrarAnuncioInt.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list on each onCreateView, so recreating the view does not append the 82 entries
        // onto an existing list a second time.
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) row3.findViewById(R.id.reciclador);
        // The adapter is given this list object while it is still empty; prepareWordsList fills
        // the same object further down.
        mRecyclerAdapter = new RecyclerAdapter3(getContext(),wordsList);
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip re-measuring itself on item updates.
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment, so its itemClicked is the ClickListener the adapter holds.
        mRecyclerAdapter.setListener(MiRutina1Frag3.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter but before the view is returned, so the list already holds all 82
        // entries before the view is first laid out.
        prepareWordsList();

        return row3;
    }

    /**
     * position indexes wordsList directly, so it must lie in 0 to 81. For example, position 0
     * gives the est_01 entry and position 41 gives the z04 entry.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word currentWord = wordsList.get(position);

        // Each getter's value is written below under a fixed key, so any reader of "spWords" must
        // use the same key names and types (int for word, pos and texto, String for the rest).
        int word = currentWord.getWord();
        int pos = currentWord.getPartOfSpeech();
        String gif = currentWord.getGif();
        int texto = currentWord.getTexto();
        String notas = currentWord.getNotas();
        String video = currentWord.getVideo();
        String reps = currentWord.getReps();
        String series = currentWord.getSeries();
        String peso = currentWord.getPeso();


        // A new editor per tap. All nine keys are rewritten every time, so the store reflects the
        // most recent tap and no value from an earlier one lingers.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",word);
        mEditor.putInt("pos",pos);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit() writes synchronously and returns only after the write finishes, so the values
        // are stored before startActivity is called. apply() would instead finish the disk write
        // in the background.
        mEditor.commit();
        // startActivity only asks for the launch; the new screen comes up after this method has
        // returned, which is why the ad call below still runs.
        startActivity(new Intent(getContext(), WordActivity.class));

        /** adMob */
        mostrarAnuncioInt();
    }


    /**
     * Appends 82 entries in a fixed order, which is both the on-screen order and the index
     * itemClicked uses. Every entry passes R.string.musculo_12. The last four string arguments
     * follow two schemes. Entries 0 to 40 use the D2_M3_Est_3_ prefix ending in the same number as
     * their est resource, so est_01 gets 01 and est_79 gets 79. Entries 41 to 81 use the D2_M3_
     * prefix numbered 30 to 70 in order.
     */
    private void prepareWordsList() {

        // Every entry is built the same way: a Videos constant, string resources and a gif file
        // name that all share one suffix, then four strings that differ per entry, followed by an
        // append.
        Word word = new Word (Videos.est_01 , R.string.est_01 , R.string.musculo_12 , "est_01.gif" , R.string.Desc_est_01 , "D2_M3_Est_3_Notas_01" , "D2_M3_Est_3_Reps_01" , "D2_M3_Est_3_Series_01" , "D2_M3_Est_3_Peso_01");
        wordsList.add(word);
        Word word1 = new Word (Videos.est_02 , R.string.est_02 , R.string.musculo_12 , "est_02.gif" , R.string.Desc_est_02 , "D2_M3_Est_3_Notas_02" , "D2_M3_Est_3_Reps_02" , "D2_M3_Est_3_Series_02" , "D2_M3_Est_3_Peso_02");
        wordsList.add(word1);
        Word word2 = new Word (Videos.est_08 , R.string.est_08 , R.string.musculo_12 , "est_08.gif" , R.string.Desc_est_08 , "D2_M3_Est_3_Notas_08" , "D2_M3_Est_3_Reps_08" , "D2_M3_Est_3_Series_08" , "D2_M3_Est_3_Peso_08");
        wordsList.add(word2);
        Word word3 = new Word (Videos.est_09 , R.string.est_09 , R.string.musculo_12 , "est_09.gif" , R.string.Desc_est_09 , "D2_M3_Est_3_Notas_09" , "D2_M3_Est_3_Reps_09" , "D2_M3_Est_3_Series_09" , "D2_M3_Est_3_Peso_09");
        wordsList.add(word3);
        Word word4 = new Word (Videos.est_12 , R.string.est_12 , R.string.musculo_12 , "est_12.gif" , R.string.Desc_est_12 , "D2_M3_Est_3_Notas_12" , "D2_M3_Est_3_Reps_12" , "D2_M3_Est_3_Series_12" , "D2_M3_Est_3_Peso_12");
        wordsList.add(word4);
        Word word5 = new Word (Videos.est_13 , R.string.est_13 , R.string.musculo_12 , "est_13.gif" , R.string.Desc_est_13 , "D2_M3_Est_3_Notas_13" , "D2_M3_Est_3_Reps_13" , "D2_M3_Est_3_Series_13" , "D2_M3_Est_3_Peso_13");
        wordsList.add(word5);
        Word word6 = new Word (Videos.est_15 , R.string.est_15 , R.string.musculo_12 , "est_15.gif" , R.string.Desc_est_15 , "D2_M3_Est_3_Notas_15" , "D2_M3_Est_3_Reps_15" , "D2_M3_Est_3_Series_15" , "D2_M3_Est_3_Peso_15");
        wordsList.add(word6);
        Word word7 = new Word (Videos.est_16 , R.string.est_16 , R.string.musculo_12 , "est_16.gif" , R.string.Desc_est_16 , "D2_M3_Est_3_Notas_16" , "D2_M3_Est_3_Reps_16" , "D2_M3_Est_3_Series_16" , "D2_M3_Est_3_Peso_16");
        wordsList.add(word7);
        Word word8 = new Word (Videos.est_17 , R.string.est_17 , R.string.musculo_12 , "est_17.gif" , R.string.Desc_est_17 , "D2_M3_Est_3_Notas_17" , "D2_M3_Est_3_Reps_17" , "D2_M3_Est_3_Series_17" , "D2_M3_Est_3_Peso_17");
        wordsList.add(word8);
        Word word9 = new Word (Videos.est_18 , R.string.est_18 , R.string.musculo_12 , "est_18.gif" , R.string.Desc_est_18 , "D2_M3_Est_3_Notas_18" , "D2_M3_Est_3_Reps_18" , "D2_M3_Est_3_Series_18" , "D2_M3_Est_3_Peso_18");
        wordsList.add(word9);
        Word word10 = new Word (Videos.est_19 , R.string.est_19 , R.string.musculo_12 , "est_19.gif" , R.string.Desc_est_19 , "D2_M3_Est_3_Notas_19" , "D2_M3_Est_3_Reps_19" , "D2_M3_Est_3_Series_19" , "D2_M3_Est_3_Peso_19");
        wordsList.add(word10);
        Word word11 = new Word (Videos.est_20 , R.string.est_20 , R.string.musculo_12 , "est_20.gif" , R.string.Desc_est_20 , "D2_M3_Est_3_Notas_20" , "D2_M3_Est_3_Reps_20" , "D2_M3_Est_3_Series_20" , "D2_M3_Est_3_Peso_20");
        wordsList.add(word11);
        Word word12 = new Word (Videos.est_21 , R.string.est_21 , R.string.musculo_12 , "est_21.gif" , R.string.Desc_est_21 , "D2_M3_Est_3_Notas_21" , "D2_M3_Est_3_Reps_21" , "D2_M3_Est_3_Series_21" , "D2_M3_Est_3_Peso_21");
        wordsList.add(word12);
        Word word13 = new Word (Videos.est_22 , R.string.est_22 , R.string.musculo_12 , "est_22.gif" , R.string.Desc_est_22 , "D2_M3_Est_3_Notas_22" , "D2_M3_Est_3_Reps_22" , "D2_M3_Est_3_Series_22" , "D2_M3_Est_3_Peso_22");
        wordsList.add(word13);
        Word word14 = new Word (Videos.est_23 , R.string.est_23 , R.string.musculo_12 , "est_23.gif" , R.string.Desc_est_23 , "D2_M3_Est_3_Notas_23" , "D2_M3_Est_3_Reps_23" , "D2_M3_Est_3_Series_23" , "D2_M3_Est_3_Peso_23");
        wordsList.add(word14);
        Word word15 = new Word (Videos.est_24 , R.string.est_24 , R.string.musculo_12 , "est_24.gif" , R.string.Desc_est_24 , "D2_M3_Est_3_Notas_24" , "D2_M3_Est_3_Reps_24" , "D2_M3_Est_3_Series_24" , "D2_M3_Est_3_Peso_24");
        wordsList.add(word15);
        Word word16 = new Word (Videos.est_25 , R.string.est_25 , R.string.musculo_12 , "est_25.gif" , R.string.Desc_est_25 , "D2_M3_Est_3_Notas_25" , "D2_M3_Est_3_Reps_25" , "D2_M3_Est_3_Series_25" , "D2_M3_Est_3_Peso_25");
        wordsList.add(word16);
        Word word17 = new Word (Videos.est_41 , R.string.est_41 , R.string.musculo_12 , "est_41.gif" , R.string.Desc_est_41 , "D2_M3_Est_3_Notas_41" , "D2_M3_Est_3_Reps_41" , "D2_M3_Est_3_Series_41" , "D2_M3_Est_3_Peso_41");
        wordsList.add(word17);
        Word word18 = new Word (Videos.est_42 , R.string.est_42 , R.string.musculo_12 , "est_42.gif" , R.string.Desc_est_42 , "D2_M3_Est_3_Notas_42" , "D2_M3_Est_3_Reps_42" , "D2_M3_Est_3_Series_42" , "D2_M3_Est_3_Peso_42");
        wordsList.add(word18);
        Word word19 = new Word (Videos.est_43 , R.string.est_43 , R.string.musculo_12 , "est_43.gif" , R.string.Desc_est_43 , "D2_M3_Est_3_Notas_43" , "D2_M3_Est_3_Reps_43" , "D2_M3_Est_3_Series_43" , "D2_M3_Est_3_Peso_43");
        wordsList.add(word19);
        Word word20 = new Word (Videos.est_44 , R.string.est_44 , R.string.musculo_12 , "est_44.gif" , R.string.Desc_est_44 , "D2_M3_Est_3_Notas_44" , "D2_M3_Est_3_Reps_44" , "D2_M3_Est_3_Series_44" , "D2_M3_Est_3_Peso_44");
        wordsList.add(word20);
        Word word21 = new Word (Videos.est_47 , R.string.est_47 , R.string.musculo_12 , "est_47.gif" , R.string.Desc_est_47 , "D2_M3_Est_3_Notas_47" , "D2_M3_Est_3_Reps_47" , "D2_M3_Est_3_Series_47" , "D2_M3_Est_3_Peso_47");
        wordsList.add(word21);
        Word word22 = new Word (Videos.est_48 , R.string.est_48 , R.string.musculo_12 , "est_48.gif" , R.string.Desc_est_48 , "D2_M3_Est_3_Notas_48" , "D2_M3_Est_3_Reps_48" , "D2_M3_Est_3_Series_48" , "D2_M3_Est_3_Peso_48");
        wordsList.add(word22);
        Word word23 = new Word (Videos.est_49 , R.string.est_49 , R.string.musculo_12 , "est_49.gif" , R.string.Desc_est_49 , "D2_M3_Est_3_Notas_49" , "D2_M3_Est_3_Reps_49" , "D2_M3_Est_3_Series_49" , "D2_M3_Est_3_Peso_49");
        wordsList.add(word23);
        Word word24 = new Word (Videos.est_52 , R.string.est_52 , R.string.musculo_12 , "est_52.gif" , R.string.Desc_est_52 , "D2_M3_Est_3_Notas_52" , "D2_M3_Est_3_Reps_52" , "D2_M3_Est_3_Series_52" , "D2_M3_Est_3_Peso_52");
        wordsList.add(word24);
        Word word25 = new Word (Videos.est_53 , R.string.est_53 , R.string.musculo_12 , "est_53.gif" , R.string.Desc_est_53 , "D2_M3_Est_3_Notas_53" , "D2_M3_Est_3_Reps_53" , "D2_M3_Est_3_Series_53" , "D2_M3_Est_3_Peso_53");
        wordsList.add(word25);
        Word word26 = new Word (Videos.est_54 , R.string.est_54 , R.string.musculo_12 , "est_54.gif" , R.string.Desc_est_54 , "D2_M3_Est_3_Notas_54" , "D2_M3_Est_3_Reps_54" , "D2_M3_Est_3_Series_54" , "D2_M3_Est_3_Peso_54");
        wordsList.add(word26);
        Word word27 = new Word (Videos.est_58 , R.string.est_58 , R.string.musculo_12 , "est_58.gif" , R.string.Desc_est_58 , "D2_M3_Est_3_Notas_58" , "D2_M3_Est_3_Reps_58" , "D2_M3_Est_3_Series_58" , "D2_M3_Est_3_Peso_58");
        wordsList.add(word27);
        Word word28 = new Word (Videos.est_59 , R.string.est_59 , R.string.musculo_12 , "est_59.gif" , R.string.Desc_est_59 , "D2_M3_Est_3_Notas_59" , "D2_M3_Est_3_Reps_59" , "D2_M3_Est_3_Series_59" , "D2_M3_Est_3_Peso_59");
        wordsList.add(word28);
        Word word29 = new Word (Videos.est_60 , R.string.est_60 , R.string.musculo_12 , "est_60.gif" , R.string.Desc_est_60 , "D2_M3_Est_3_Notas_60" , "D2_M3_Est_3_Reps_60" , "D2_M3_Est_3_Series_60" , "D2_M3_Est_3_Peso_60");
        wordsList.add(word29);
        Word word30 = new Word (Videos.est_61 , R.string.est_61 , R.string.musculo_12 , "est_61.gif" , R.string.Desc_est_61 , "D2_M3_Est_3_Notas_61" , "D2_M3_Est_3_Reps_61" , "D2_M3_Est_3_Series_61" , "D2_M3_Est_3_Peso_61");
        wordsList.add(word30);
        Word word31 = new Word (Videos.est_62 , R.string.est_62 , R.string.musculo_12 , "est_62.gif" , R.string.Desc_est_62 , "D2_M3_Est_3_Notas_62" , "D2_M3_Est_3_Reps_62" , "D2_M3_Est_3_Series_62" , "D2_M3_Est_3_Peso_62");
        wordsList.add(word31);
        Word word32 = new Word (Videos.est_64 , R.string.est_64 , R.string.musculo_12 , "est_64.gif" , R.string.Desc_est_64 , "D2_M3_Est_3_Notas_64" , "D2_M3_Est_3_Reps_64" , "D2_M3_Est_3_Series_64" , "D2_M3_Est_3_Peso_64");
        wordsList.add(word32);
        Word word33 = new Word (Videos.est_65 , R.string.est_65 , R.string.musculo_12 , "est_65.gif" , R.string.Desc_est_65 , "D2_M3_Est_3_Notas_65" , "D2_M3_Est_3_Reps_65" , "D2_M3_Est_3_Series_65" , "D2_M3_Est_3_Peso_65");
        wordsList.add(word33);
        Word word34 = new Word (Videos.est_66 , R.string.est_66 , R.string.musculo_12 , "est_66.gif" , R.string.Desc_est_66 , "D2_M3_Est_3_Notas_66" , "D2_M3_Est_3_Reps_66" , "D2_M3_Est_3_Series_66" , "D2_M3_Est_3_Peso_66");
        wordsList.add(word34);
        Word word35 = new Word (Videos.est_69 , R.string.est_69 , R.string.musculo_12 , "est_69.gif" , R.string.Desc_est_69 , "D2_M3_Est_3_Notas_69" , "D2_M3_Est_3_Reps_69" , "D2_M3_Est_3_Series_69" , "D2_M3_Est_3_Peso_69");
        wordsList.add(word35);
        Word word36 = new Word (Videos.est_75 , R.string.est_75 , R.string.musculo_12 , "est_75.gif" , R.string.Desc_est_75 , "D2_M3_Est_3_Notas_75" , "D2_M3_Est_3_Reps_75" , "D2_M3_Est_3_Series_75" , "D2_M3_Est_3_Peso_75");
        wordsList.add(word36);
        Word word37 = new Word (Videos.est_76 , R.string.est_76 , R.string.musculo_12 , "est_76.gif" , R.string.Desc_est_76 , "D2_M3_Est_3_Notas_76" , "D2_M3_Est_3_Reps_76" , "D2_M3_Est_3_Series_76" , "D2_M3_Est_3_Peso_76");
        wordsList.add(word37);
        Word word38 = new Word (Videos.est_77 , R.string.est_77 , R.string.musculo_12 , "est_77.gif" , R.string.Desc_est_77 , "D2_M3_Est_3_Notas_77" , "D2_M3_Est_3_Reps_77" , "D2_M3_Est_3_Series_77" , "D2_M3_Est_3_Peso_77");
        wordsList.add(word38);
        Word word39 = new Word (Videos.est_78 , R.string.est_78 , R.string.musculo_12 , "est_78.gif" , R.string.Desc_est_78 , "D2_M3_Est_3_Notas_78" , "D2_M3_Est_3_Reps_78" , "D2_M3_Est_3_Series_78" , "D2_M3_Est_3_Peso_78");
        wordsList.add(word39);
        Word word40 = new Word (Videos.est_79 , R.string.est_79 , R.string.musculo_12 , "est_79.gif" , R.string.Desc_est_79 , "D2_M3_Est_3_Notas_79" , "D2_M3_Est_3_Reps_79" , "D2_M3_Est_3_Series_79" , "D2_M3_Est_3_Peso_79");
        wordsList.add(word40);
        // Index 41, where the second key scheme starts at 30. The numbers are literals rather than
        // derived from the index, so inserting or removing a row shifts later positions but leaves
        // each row's own key strings unchanged.
        Word word41 = new Word (Videos.z04 , R.string.z04 , R.string.musculo_12 , "z04.gif" , R.string.Desc_z04 , "D2_M3_Notas_30" , "D2_M3_Reps_30" , "D2_M3_Series_30" , "D2_M3_Peso_30");
        wordsList.add(word41);
        Word word42 = new Word (Videos.z05 , R.string.z05 , R.string.musculo_12 , "z05.gif" , R.string.Desc_z05 , "D2_M3_Notas_31" , "D2_M3_Reps_31" , "D2_M3_Series_31" , "D2_M3_Peso_31");
        wordsList.add(word42);
        Word word43 = new Word (Videos.z06 , R.string.z06 , R.string.musculo_12 , "z06.gif" , R.string.Desc_z06 , "D2_M3_Notas_32" , "D2_M3_Reps_32" , "D2_M3_Series_32" , "D2_M3_Peso_32");
        wordsList.add(word43);
        Word word44 = new Word (Videos.z08 , R.string.z08 , R.string.musculo_12 , "z08.gif" , R.string.Desc_z08 , "D2_M3_Notas_33" , "D2_M3_Reps_33" , "D2_M3_Series_33" , "D2_M3_Peso_33");
        wordsList.add(word44);
        Word word45 = new Word (Videos.z09 , R.string.z09 , R.string.musculo_12 , "z09.gif" , R.string.Desc_z09 , "D2_M3_Notas_34" , "D2_M3_Reps_34" , "D2_M3_Series_34" , "D2_M3_Peso_34");
        wordsList.add(word45);
        Word word46 = new Word (Videos.z10 , R.string.z10 , R.string.musculo_12 , "z10.gif" , R.string.Desc_z10 , "D2_M3_Notas_35" , "D2_M3_Reps_35" , "D2_M3_Series_35" , "D2_M3_Peso_35");
        wordsList.add(word46);
        Word word47 = new Word (Videos.z12 , R.string.z12 , R.string.musculo_12 , "z12.gif" , R.string.Desc_z12 , "D2_M3_Notas_36" , "D2_M3_Reps_36" , "D2_M3_Series_36" , "D2_M3_Peso_36");
        wordsList.add(word47);
        Word word48 = new Word (Videos.z13 , R.string.z13 , R.string.musculo_12 , "z13.gif" , R.string.Desc_z13 , "D2_M3_Notas_37" , "D2_M3_Reps_37" , "D2_M3_Series_37" , "D2_M3_Peso_37");
        wordsList.add(word48);
        Word word49 = new Word (Videos.z14 , R.string.z14 , R.string.musculo_12 , "z14.gif" , R.string.Desc_z14 , "D2_M3_Notas_38" , "D2_M3_Reps_38" , "D2_M3_Series_38" , "D2_M3_Peso_38");
        wordsList.add(word49);
        Word word50 = new Word (Videos.z15 , R.string.z15 , R.string.musculo_12 , "z15.gif" , R.string.Desc_z15 , "D2_M3_Notas_39" , "D2_M3_Reps_39" , "D2_M3_Series_39" , "D2_M3_Peso_39");
        wordsList.add(word50);
        Word word51 = new Word (Videos.z16 , R.string.z16 , R.string.musculo_12 , "z16.gif" , R.string.Desc_z16 , "D2_M3_Notas_40" , "D2_M3_Reps_40" , "D2_M3_Series_40" , "D2_M3_Peso_40");
        wordsList.add(word51);
        Word word52 = new Word (Videos.z20 , R.string.z20 , R.string.musculo_12 , "z20.gif" , R.string.Desc_z20 , "D2_M3_Notas_41" , "D2_M3_Reps_41" , "D2_M3_Series_41" , "D2_M3_Peso_41");
        wordsList.add(word52);
        Word word53 = new Word (Videos.z33 , R.string.z33 , R.string.musculo_12 , "z33.gif" , R.string.Desc_z33 , "D2_M3_Notas_42" , "D2_M3_Reps_42" , "D2_M3_Series_42" , "D2_M3_Peso_42");
        wordsList.add(word53);
        Word word54 = new Word (Videos.z39 , R.string.z39 , R.string.musculo_12 , "z39.gif" , R.string.Desc_z39 , "D2_M3_Notas_43" , "D2_M3_Reps_43" , "D2_M3_Series_43" , "D2_M3_Peso_43");
        wordsList.add(word54);
        Word word55 = new Word (Videos.z45 , R.string.z45 , R.string.musculo_12 , "z45.gif" , R.string.Desc_z45 , "D2_M3_Notas_44" , "D2_M3_Reps_44" , "D2_M3_Series_44" , "D2_M3_Peso_44");
        wordsList.add(word55);
        Word word56 = new Word (Videos.z46 , R.string.z46 , R.string.musculo_12 , "z46.gif" , R.string.Desc_z46 , "D2_M3_Notas_45" , "D2_M3_Reps_45" , "D2_M3_Series_45" , "D2_M3_Peso_45");
        wordsList.add(word56);
        Word word57 = new Word (Videos.z47 , R.string.z47 , R.string.musculo_12 , "z47.gif" , R.string.Desc_z47 , "D2_M3_Notas_46" , "D2_M3_Reps_46" , "D2_M3_Series_46" , "D2_M3_Peso_46");
        wordsList.add(word57);
        Word word58 = new Word (Videos.z48 , R.string.z48 , R.string.musculo_12 , "z48.gif" , R.string.Desc_z48 , "D2_M3_Notas_47" , "D2_M3_Reps_47" , "D2_M3_Series_47" , "D2_M3_Peso_47");
        wordsList.add(word58);
        Word word59 = new Word (Videos.z49 , R.string.z49 , R.string.musculo_12 , "z49.gif" , R.string.Desc_z49 , "D2_M3_Notas_48" , "D2_M3_Reps_48" , "D2_M3_Series_48" , "D2_M3_Peso_48");
        wordsList.add(word59);
        Word word60 = new Word (Videos.z50 , R.string.z50 , R.string.musculo_12 , "z50.gif" , R.string.Desc_z50 , "D2_M3_Notas_49" , "D2_M3_Reps_49" , "D2_M3_Series_49" , "D2_M3_Peso_49");
        wordsList.add(word60);
        Word word61 = new Word (Videos.z51 , R.string.z51 , R.string.musculo_12 , "z51.gif" , R.string.Desc_z51 , "D2_M3_Notas_50" , "D2_M3_Reps_50" , "D2_M3_Series_50" , "D2_M3_Peso_50");
        wordsList.add(word61);
        Word word62 = new Word (Videos.z53 , R.string.z53 , R.string.musculo_12 , "z53.gif" , R.string.Desc_z53 , "D2_M3_Notas_51" , "D2_M3_Reps_51" , "D2_M3_Series_51" , "D2_M3_Peso_51");
        wordsList.add(word62);
        Word word63 = new Word (Videos.z62 , R.string.z62 , R.string.musculo_12 , "z62.gif" , R.string.Desc_z62 , "D2_M3_Notas_52" , "D2_M3_Reps_52" , "D2_M3_Series_52" , "D2_M3_Peso_52");
        wordsList.add(word63);
        Word word64 = new Word (Videos.z65 , R.string.z65 , R.string.musculo_12 , "z65.gif" , R.string.Desc_z65 , "D2_M3_Notas_53" , "D2_M3_Reps_53" , "D2_M3_Series_53" , "D2_M3_Peso_53");
        wordsList.add(word64);
        Word word65 = new Word (Videos.z66 , R.string.z66 , R.string.musculo_12 , "z66.gif" , R.string.Desc_z66 , "D2_M3_Notas_54" , "D2_M3_Reps_54" , "D2_M3_Series_54" , "D2_M3_Peso_54");
        wordsList.add(word65);
        Word word66 = new Word (Videos.z67 , R.string.z67 , R.string.musculo_12 , "z67.gif" , R.string.Desc_z67 , "D2_M3_Notas_55" , "D2_M3_Reps_55" , "D2_M3_Series_55" , "D2_M3_Peso_55");
        wordsList.add(word66);
        Word word67 = new Word (Videos.z68 , R.string.z68 , R.string.musculo_12 , "z68.gif" , R.string.Desc_z68 , "D2_M3_Notas_56" , "D2_M3_Reps_56" , "D2_M3_Series_56" , "D2_M3_Peso_56");
        wordsList.add(word67);
        Word word68 = new Word (Videos.z69 , R.string.z69 , R.string.musculo_12 , "z69.gif" , R.string.Desc_z69 , "D2_M3_Notas_57" , "D2_M3_Reps_57" , "D2_M3_Series_57" , "D2_M3_Peso_57");
        wordsList.add(word68);
        Word word69 = new Word (Videos.z70 , R.string.z70 , R.string.musculo_12 , "z70.gif" , R.string.Desc_z70 , "D2_M3_Notas_58" , "D2_M3_Reps_58" , "D2_M3_Series_58" , "D2_M3_Peso_58");
        wordsList.add(word69);
        Word word70 = new Word (Videos.z71 , R.string.z71 , R.string.musculo_12 , "z71.gif" , R.string.Desc_z71 , "D2_M3_Notas_59" , "D2_M3_Reps_59" , "D2_M3_Series_59" , "D2_M3_Peso_59");
        wordsList.add(word70);
        Word word71 = new Word (Videos.z72 , R.string.z72 , R.string.musculo_12 , "z72.gif" , R.string.Desc_z72 , "D2_M3_Notas_60" , "D2_M3_Reps_60" , "D2_M3_Series_60" , "D2_M3_Peso_60");
        wordsList.add(word71);
        Word word72 = new Word (Videos.z74 , R.string.z74 , R.string.musculo_12 , "z74.gif" , R.string.Desc_z74 , "D2_M3_Notas_61" , "D2_M3_Reps_61" , "D2_M3_Series_61" , "D2_M3_Peso_61");
        wordsList.add(word72);
        Word word73 = new Word (Videos.z76 , R.string.z76 , R.string.musculo_12 , "z76.gif" , R.string.Desc_z76 , "D2_M3_Notas_62" , "D2_M3_Reps_62" , "D2_M3_Series_62" , "D2_M3_Peso_62");
        wordsList.add(word73);
        Word word74 = new Word (Videos.z77 , R.string.z77 , R.string.musculo_12 , "z77.gif" , R.string.Desc_z77 , "D2_M3_Notas_63" , "D2_M3_Reps_63" , "D2_M3_Series_63" , "D2_M3_Peso_63");
        wordsList.add(word74);
        Word word75 = new Word (Videos.z78 , R.string.z78 , R.string.musculo_12 , "z78.gif" , R.string.Desc_z78 , "D2_M3_Notas_64" , "D2_M3_Reps_64" , "D2_M3_Series_64" , "D2_M3_Peso_64");
        wordsList.add(word75);
        Word word76 = new Word (Videos.z79 , R.string.z79 , R.string.musculo_12 , "z79.gif" , R.string.Desc_z79 , "D2_M3_Notas_65" , "D2_M3_Reps_65" , "D2_M3_Series_65" , "D2_M3_Peso_65");
        wordsList.add(word76);
        Word word77 = new Word (Videos.z82 , R.string.z82 , R.string.musculo_12 , "z82.gif" , R.string.Desc_z82 , "D2_M3_Notas_66" , "D2_M3_Reps_66" , "D2_M3_Series_66" , "D2_M3_Peso_66");
        wordsList.add(word77);
        Word word78 = new Word (Videos.z84 , R.string.z84 , R.string.musculo_12 , "z84.gif" , R.string.Desc_z84 , "D2_M3_Notas_67" , "D2_M3_Reps_67" , "D2_M3_Series_67" , "D2_M3_Peso_67");
        wordsList.add(word78);
        Word word79 = new Word (Videos.z85 , R.string.z85 , R.string.musculo_12 , "z85.gif" , R.string.Desc_z85 , "D2_M3_Notas_68" , "D2_M3_Reps_68" , "D2_M3_Series_68" , "D2_M3_Peso_68");
        wordsList.add(word79);
        Word word80 = new Word (Videos.z87 , R.string.z87 , R.string.musculo_12 , "z87.gif" , R.string.Desc_z87 , "D2_M3_Notas_69" , "D2_M3_Reps_69" , "D2_M3_Series_69" , "D2_M3_Peso_69");
        wordsList.add(word80);
        // Last entry, index 81; after this line wordsList.size() is 82, the bound that
        // itemClicked's position must stay under.
        Word word81 = new Word (Videos.z90 , R.string.z90 , R.string.musculo_12 , "z90.gif" , R.string.Desc_z90 , "D2_M3_Notas_70" , "D2_M3_Reps_70" , "D2_M3_Series_70" , "D2_M3_Peso_70");
        wordsList.add(word81);
    }



    /** adMob */
    private void mostrarAnuncioInt () {
        // Any one of the four flags being true skips the ad. All four read false when unset, so
        // with none written the else branch runs.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            /** Dont show ad */
        } else {
            // Null when no ad has loaded yet or the last load failed. In that case this tap shows
            // nothing and no new load is started from here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, because an interstitial object can be shown only once;
                // this keeps the next tap from reusing it.
                mInterstitialAd = null;
                // Requests the replacement immediately with a fresh default request, so an ad is
                // normally ready by a later tap. Until onAdLoaded fires, taps take the null path
                // above.
                InterstitialAd.load(getContext(),getResources().getString( R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // Same handling as the first load in onCreateView: a successful
                                // load becomes the ad that the next qualifying tap shows.
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // On failure the field stays null, and no further request is made
                                // until another ad is shown or the view is recreated.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }



}

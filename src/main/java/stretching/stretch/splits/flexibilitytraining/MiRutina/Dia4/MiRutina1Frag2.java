/*
 * Shows a one-column list of 39 fixed exercise entries and, when one is tapped, hands that entry
 * to WordActivity, sometimes followed by a full-screen interstitial ad. onCreateView starts the
 * Mobile Ads SDK, begins loading the first ad, wires the adapter to wordsList and fills the list.
 * itemClicked writes the tapped entry's fields into the "spWords" preferences before starting
 * WordActivity, because the Intent carries no extras. mostrarAnuncioInt then shows the ad already
 * loaded into mInterstitialAd, unless any subscription or purchase flag in "MyPrfSplits" is true,
 * and starts loading the next ad.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4.adapter.RecyclerAdapter2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself with the adapter as its click listener, so taps come back through itemClicked
 * with a position into wordsList.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Package-private, unlike the other fields; created fresh on every onCreateView.
     */
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * itemClicked looks up entries here by the position the adapter reports, so the order built in
     * prepareWordsList must match what the adapter displays.
     */
    private List<Word> wordsList;
    /**
     * Points to the "spWords" file, not the "MyPrfSplits" file read by getPreferenceObject; it is
     * assigned in onCreateView, so itemClicked depends on the view having been created.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Obtained again on each click rather than kept from an earlier edit.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Holds a ready-to-show ad, or null while none is loaded, after a failed load, or once an ad
     * has been shown.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() must be non-null, so this works only while the
     * fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(
                "MyPrfSplits",
                0);
    }

    /**
     * A missing key defaults to false, so an unknown subscription counts as not subscribed and ads
     * stay enabled.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same preferences file the same way as getSubscribeItemValueFromPref; only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public MiRutina1Frag2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The completion listener is empty, so nothing waits for initialization; the ad load below
        // starts right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: until onAdLoaded runs, mInterstitialAd is null, and a tap in
        // that window shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MiRutina1Frag2.this.mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failed load no new load is started here; mostrarAnuncioInt reloads only
                // after it has shown an ad, so the field stays null until the view is created
                // again.
                MiRutina1Frag2.this.mInterstitialAd = null;
            }
        });



        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // The adapter gets the list while it is still empty; prepareWordsList fills it later in
        // this same method.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs before the view is returned, so the entries are in place before the first layout
        // pass.
        prepareWordsList();


        return rootView;

    }

    @Override
    public void itemClicked(View view, int position) {

        // The position comes from the adapter; a value outside 0 to 38 makes get throw
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int get_Id = word.getWord();
        int pos = word.getPartOfSpeech();
        String get_gif = word.getGif();
        int get_text = word.getTexto();

        String get_notas = word.getNotas();

        String get_video = word.getVideo();

        String get_reps = word.getReps();
        String get_series = word.getSeries();
        String get_peso = word.getPeso();

        // Every click overwrites the same nine keys, so the file holds only the most recently
        // tapped entry.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", get_Id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", get_gif);
        mEditor.putInt("texto", get_text);
        mEditor.putString("notas", get_notas);
        mEditor.putString("video", get_video);
        mEditor.putString("reps", get_reps);
        mEditor.putString("series", get_series);
        mEditor.putString("peso", get_peso);
        // commit writes synchronously, so the values are stored before WordActivity is started
        // below.
        mEditor.commit();



        // The Intent has no extras; the tapped entry reaches the new activity only through the
        // "spWords" keys written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Runs after startActivity, on every tap; whether an ad actually appears is decided inside
        // mostrarAnuncioInt.
        mostrarAnuncioInt();

    }

    /**
     * Appends 39 entries in a fixed order, which is the display order and the order itemClicked
     * indexes into. Each entry takes a Videos field, a title string resource, the shared
     * R.string.musculo_2, a gif file name, a description resource and four key strings. The first
     * 32 entries end their keys with the number from the est name. For example, word4 uses est_14
     * and "D4_M2_Est_2_Notas_14".
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, "est_03.gif", R.string.Desc_est_03, "D4_M2_Est_2_Notas_03", "D4_M2_Est_2_Reps_03", "D4_M2_Est_2_Series_03", "D4_M2_Est_2_Peso_03");
        wordsList.add(word);

        Word word1 = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, "est_04.gif", R.string.Desc_est_04, "D4_M2_Est_2_Notas_04", "D4_M2_Est_2_Reps_04", "D4_M2_Est_2_Series_04", "D4_M2_Est_2_Peso_04");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, "est_05.gif", R.string.Desc_est_05, "D4_M2_Est_2_Notas_05", "D4_M2_Est_2_Reps_05", "D4_M2_Est_2_Series_05", "D4_M2_Est_2_Peso_05");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, "est_07.gif", R.string.Desc_est_07, "D4_M2_Est_2_Notas_07", "D4_M2_Est_2_Reps_07", "D4_M2_Est_2_Series_07", "D4_M2_Est_2_Peso_07");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, "est_14.gif", R.string.Desc_est_14, "D4_M2_Est_2_Notas_14", "D4_M2_Est_2_Reps_14", "D4_M2_Est_2_Series_14", "D4_M2_Est_2_Peso_14");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, "est_28.gif", R.string.Desc_est_28, "D4_M2_Est_2_Notas_28", "D4_M2_Est_2_Reps_28", "D4_M2_Est_2_Series_28", "D4_M2_Est_2_Peso_28");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, "est_29.gif", R.string.Desc_est_29, "D4_M2_Est_2_Notas_29", "D4_M2_Est_2_Reps_29", "D4_M2_Est_2_Series_29", "D4_M2_Est_2_Peso_29");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, "est_30.gif", R.string.Desc_est_30, "D4_M2_Est_2_Notas_30", "D4_M2_Est_2_Reps_30", "D4_M2_Est_2_Series_30", "D4_M2_Est_2_Peso_30");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, "est_33.gif", R.string.Desc_est_33, "D4_M2_Est_2_Notas_33", "D4_M2_Est_2_Reps_33", "D4_M2_Est_2_Series_33", "D4_M2_Est_2_Peso_33");
        wordsList.add(word8);


        Word word9 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, "est_34.gif", R.string.Desc_est_34, "D4_M2_Est_2_Notas_34", "D4_M2_Est_2_Reps_34", "D4_M2_Est_2_Series_34", "D4_M2_Est_2_Peso_34");
        wordsList.add(word9);

        Word word10 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, "est_35.gif", R.string.Desc_est_35, "D4_M2_Est_2_Notas_35", "D4_M2_Est_2_Reps_35", "D4_M2_Est_2_Series_35", "D4_M2_Est_2_Peso_35");
        wordsList.add(word10);

        Word word11 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, "est_36.gif", R.string.Desc_est_36, "D4_M2_Est_2_Notas_36", "D4_M2_Est_2_Reps_36", "D4_M2_Est_2_Series_36", "D4_M2_Est_2_Peso_36");
        wordsList.add(word11);

        Word word12 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, "est_37.gif", R.string.Desc_est_37, "D4_M2_Est_2_Notas_37", "D4_M2_Est_2_Reps_37", "D4_M2_Est_2_Series_37", "D4_M2_Est_2_Peso_37");
        wordsList.add(word12);

        Word word13 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, "est_38.gif", R.string.Desc_est_38, "D4_M2_Est_2_Notas_38", "D4_M2_Est_2_Reps_38", "D4_M2_Est_2_Series_38", "D4_M2_Est_2_Peso_38");
        wordsList.add(word13);

        Word word14 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, "est_40.gif", R.string.Desc_est_40, "D4_M2_Est_2_Notas_40", "D4_M2_Est_2_Reps_40", "D4_M2_Est_2_Series_40", "D4_M2_Est_2_Peso_40");
        wordsList.add(word14);

        Word word15 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, "est_45.gif", R.string.Desc_est_45, "D4_M2_Est_2_Notas_45", "D4_M2_Est_2_Reps_45", "D4_M2_Est_2_Series_45", "D4_M2_Est_2_Peso_45");
        wordsList.add(word15);

        Word word16 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, "est_46.gif", R.string.Desc_est_46, "D4_M2_Est_2_Notas_46", "D4_M2_Est_2_Reps_46", "D4_M2_Est_2_Series_46", "D4_M2_Est_2_Peso_46");
        wordsList.add(word16);

        Word word17 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, "est_48.gif", R.string.Desc_est_48, "D4_M2_Est_2_Notas_48", "D4_M2_Est_2_Reps_48", "D4_M2_Est_2_Series_48", "D4_M2_Est_2_Peso_48");
        wordsList.add(word17);

        Word word18 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, "est_52.gif", R.string.Desc_est_52, "D4_M2_Est_2_Notas_52", "D4_M2_Est_2_Reps_52", "D4_M2_Est_2_Series_52", "D4_M2_Est_2_Peso_52");
        wordsList.add(word18);

        Word word19 = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, "est_55.gif", R.string.Desc_est_55, "D4_M2_Est_2_Notas_55", "D4_M2_Est_2_Reps_55", "D4_M2_Est_2_Series_55", "D4_M2_Est_2_Peso_55");
        wordsList.add(word19);

        Word word20 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, "est_58.gif", R.string.Desc_est_58, "D4_M2_Est_2_Notas_58", "D4_M2_Est_2_Reps_58", "D4_M2_Est_2_Series_58", "D4_M2_Est_2_Peso_58");
        wordsList.add(word20);

        Word word21 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, "est_63.gif", R.string.Desc_est_63, "D4_M2_Est_2_Notas_63", "D4_M2_Est_2_Reps_63", "D4_M2_Est_2_Series_63", "D4_M2_Est_2_Peso_63");
        wordsList.add(word21);

        Word word22 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, "est_64.gif", R.string.Desc_est_64, "D4_M2_Est_2_Notas_64", "D4_M2_Est_2_Reps_64", "D4_M2_Est_2_Series_64", "D4_M2_Est_2_Peso_64");
        wordsList.add(word22);

        Word word23 = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, "est_70.gif", R.string.Desc_est_70, "D4_M2_Est_2_Notas_70", "D4_M2_Est_2_Reps_70", "D4_M2_Est_2_Series_70", "D4_M2_Est_2_Peso_70");
        wordsList.add(word23);

        Word word24 = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, "est_71.gif", R.string.Desc_est_71, "D4_M2_Est_2_Notas_71", "D4_M2_Est_2_Reps_71", "D4_M2_Est_2_Series_71", "D4_M2_Est_2_Peso_71");
        wordsList.add(word24);

        Word word25 = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, "est_72.gif", R.string.Desc_est_72, "D4_M2_Est_2_Notas_72", "D4_M2_Est_2_Reps_72", "D4_M2_Est_2_Series_72", "D4_M2_Est_2_Peso_72");
        wordsList.add(word25);

        Word word26 = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, "est_73.gif", R.string.Desc_est_73, "D4_M2_Est_2_Notas_73", "D4_M2_Est_2_Reps_73", "D4_M2_Est_2_Series_73", "D4_M2_Est_2_Peso_73");
        wordsList.add(word26);

        Word word27 = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, "est_74.gif", R.string.Desc_est_74, "D4_M2_Est_2_Notas_74", "D4_M2_Est_2_Reps_74", "D4_M2_Est_2_Series_74", "D4_M2_Est_2_Peso_74");
        wordsList.add(word27);

        Word word28 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, "est_75.gif", R.string.Desc_est_75, "D4_M2_Est_2_Notas_75", "D4_M2_Est_2_Reps_75", "D4_M2_Est_2_Series_75", "D4_M2_Est_2_Peso_75");
        wordsList.add(word28);

        Word word29 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, "est_76.gif", R.string.Desc_est_76, "D4_M2_Est_2_Notas_76", "D4_M2_Est_2_Reps_76", "D4_M2_Est_2_Series_76", "D4_M2_Est_2_Peso_76");
        wordsList.add(word29);

        Word word30 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, "est_77.gif", R.string.Desc_est_77, "D4_M2_Est_2_Notas_77", "D4_M2_Est_2_Reps_77", "D4_M2_Est_2_Series_77", "D4_M2_Est_2_Peso_77");
        wordsList.add(word30);

        Word word31 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, "est_78.gif", R.string.Desc_est_78, "D4_M2_Est_2_Notas_78", "D4_M2_Est_2_Reps_78", "D4_M2_Est_2_Series_78", "D4_M2_Est_2_Peso_78");
        wordsList.add(word31);

        // From here on, the keys end with the list index instead of the z number. For example,
        // word32 uses z18 but its keys end in 32, and word38 uses z101 with keys ending in 38.
        Word word32 = new Word(Videos.z18, R.string.z18, R.string.musculo_2, "z18.gif", R.string.Desc_z18, "D4_M2_Notas_32", "D4_M2_Reps_32", "D4_M2_Series_32", "D4_M2_Peso_32");
        wordsList.add(word32);

        Word word33 = new Word(Videos.z34, R.string.z34, R.string.musculo_2, "z34.gif", R.string.Desc_z34, "D4_M2_Notas_33", "D4_M2_Reps_33", "D4_M2_Series_33", "D4_M2_Peso_33");
        wordsList.add(word33);

        Word word34 = new Word(Videos.z56, R.string.z56, R.string.musculo_2, "z56.gif", R.string.Desc_z56, "D4_M2_Notas_34", "D4_M2_Reps_34", "D4_M2_Series_34", "D4_M2_Peso_34");
        wordsList.add(word34);

        Word word35 = new Word(Videos.z59, R.string.z59, R.string.musculo_2, "z59.gif", R.string.Desc_z59, "D4_M2_Notas_35", "D4_M2_Reps_35", "D4_M2_Series_35", "D4_M2_Peso_35");
        wordsList.add(word35);

        Word word36 = new Word(Videos.z86, R.string.z86, R.string.musculo_2, "z86.gif", R.string.Desc_z86, "D4_M2_Notas_36", "D4_M2_Reps_36", "D4_M2_Series_36", "D4_M2_Peso_36");
        wordsList.add(word36);

        Word word37 = new Word(Videos.z100, R.string.z100, R.string.musculo_2, "z100.gif", R.string.Desc_z100, "D4_M2_Notas_37", "D4_M2_Reps_37", "D4_M2_Series_37", "D4_M2_Peso_37");
        wordsList.add(word37);

        Word word38 = new Word(Videos.z101, R.string.z101, R.string.musculo_2, "z101.gif", R.string.Desc_z101, "D4_M2_Notas_38", "D4_M2_Reps_38", "D4_M2_Series_38", "D4_M2_Peso_38");
        wordsList.add(word38);


    }

    /**
     * Shows an ad only when all four flags are false. If, for example, the monthly flag is true,
     * the first test fails and nothing is shown or loaded. If no ad is ready, the call does
     * nothing and starts no load.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show keeps the same ad from being shown twice. It
                // stays null until the load below succeeds, so quick repeated taps show no ad.
                mInterstitialAd = null;
                // Uses the same ad unit and callbacks as the first load in onCreateView; a failure
                // leaves the field null.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        MiRutina1Frag2.this.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        MiRutina1Frag2.this.mInterstitialAd = null;
                    }
                });
            }
        }
    }

}

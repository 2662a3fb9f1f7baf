/*
 * A fragment that lists stretching exercises in a single column and reacts to a tap on a row. On a
 * tap it writes the chosen exercise's fields into the "spWords" preferences and starts
 * WordActivity, which is given no extras. It then shows an interstitial ad unless one of four
 * purchase flags in "MyPrfSplits" is true. mInterstitialAd is shared state: onCreateView starts
 * the first load, and mostrarAnuncioInt uses the loaded ad, clears the field and loads the next
 * one. itemClicked indexes wordsList with the adapter's position, so the order in prepareWordsList
 * decides which exercise each row opens.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1.Adapter.RecyclerAdapter4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Implements RecyclerAdapter4.ClickListener so the adapter can report row taps back to itemClicked
 * on this fragment.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    //Anuncio intesticial
    private InterstitialAd mInterstitialAd;

    //Compra
    private SharedPreferences getPreferenceObject() {
        // Opens the "MyPrfSplits" file in private mode (0). The file is fetched again on every
        // call, and both flag readers below go through here.
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns the stored boolean for key, or false if it is absent, so a flag that was never
     * written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Has the same body as the subscription reader. The separate name only keeps subscription and
     * one-time purchase checks apart at the call site.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    //Fin compra

    private List<Word> wordsList;
    /**
     * Built in onCreateView over wordsList. It calls back into itemClicked once this fragment is
     * set as its listener.
     */
    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The "spWords" store, used only to pass the tapped exercise to WordActivity. It is assigned
     * in onCreateView, before any tap can arrive.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * A fresh editor is taken on every tap rather than reused across taps.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // container itself.
        View view = inflater.inflate
                (R.layout.fragment_ejercicio_mirutina,container,false);

        //Anuncio inicio de función
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A default request with no extra targeting. It is used only for the first load; reloads
        // build their own.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and any tap
        // in the meantime shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // Clearing the field on failure means mostrarAnuncioInt's null check skips
                    // showing. Nothing retries here; the next load is started only after an ad has
                    // been shown.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        //Fin anuncio

        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        // Created empty and handed to the adapter, then filled by prepareWordsList at the end of
        // onCreateView.
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(),wordsList);
        // A GridLayoutManager with a span count of 1 gives one item per row, laid out like a plain
        // vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(),1);
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        // Without this call, taps on rows would never reach itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after setAdapter, so wordsList is filled only once the adapter has been given the
        // list.
        prepareWordsList();
        return view;
    }

    /**
     * Adds 56 Word entries in display order. Each takes a Videos field, a name string resource,
     * the same muscle string musculo_6, a gif file name, a description resource and four key
     * strings. The keys end in Notas, Reps, Series and Peso, and itemClicked later copies them
     * into spWords.
     */
    private void prepareWordsList(){
        // For the first 14 entries the key suffix repeats the exercise number. For example, est_07
        // here gets "D1_M4_Est_5_Notas_07" through "D1_M4_Est_5_Peso_07".
        Word mListItems1 = new Word(Videos.est_07,R.string.est_07,R.string.musculo_6,"est_07.gif",R.string.Desc_est_07,"D1_M4_Est_5_Notas_07","D1_M4_Est_5_Reps_07","D1_M4_Est_5_Series_07","D1_M4_Est_5_Peso_07");
        wordsList.add(mListItems1);
        Word mListItems2 = new Word(Videos.est_28,R.string.est_28,R.string.musculo_6,"est_28.gif",R.string.Desc_est_28,"D1_M4_Est_5_Notas_28","D1_M4_Est_5_Reps_28","D1_M4_Est_5_Series_28","D1_M4_Est_5_Peso_28");
        wordsList.add(mListItems2);
        Word mListItems3 = new Word(Videos.est_29,R.string.est_29,R.string.musculo_6,"est_29.gif",R.string.Desc_est_29,"D1_M4_Est_5_Notas_29","D1_M4_Est_5_Reps_29","D1_M4_Est_5_Series_29","D1_M4_Est_5_Peso_29");
        wordsList.add(mListItems3);
        Word mListItems4 = new Word(Videos.est_33,R.string.est_33,R.string.musculo_6,"est_33.gif",R.string.Desc_est_33,"D1_M4_Est_5_Notas_33","D1_M4_Est_5_Reps_33","D1_M4_Est_5_Series_33","D1_M4_Est_5_Peso_33");
        wordsList.add(mListItems4);
        Word mListItems5 = new Word(Videos.est_34,R.string.est_34,R.string.musculo_6,"est_34.gif",R.string.Desc_est_34,"D1_M4_Est_5_Notas_34","D1_M4_Est_5_Reps_34","D1_M4_Est_5_Series_34","D1_M4_Est_5_Peso_34");
        wordsList.add(mListItems5);
        Word mListItems6 = new Word(Videos.est_35,R.string.est_35,R.string.musculo_6,"est_35.gif",R.string.Desc_est_35,"D1_M4_Est_5_Notas_35","D1_M4_Est_5_Reps_35","D1_M4_Est_5_Series_35","D1_M4_Est_5_Peso_35");
        wordsList.add(mListItems6);
        Word mListItems7 = new Word(Videos.est_36,R.string.est_36,R.string.musculo_6,"est_36.gif",R.string.Desc_est_36,"D1_M4_Est_5_Notas_36","D1_M4_Est_5_Reps_36","D1_M4_Est_5_Series_36","D1_M4_Est_5_Peso_36");
        wordsList.add(mListItems7);
        Word mListItems8 = new Word(Videos.est_37,R.string.est_37,R.string.musculo_6,"est_37.gif",R.string.Desc_est_37,"D1_M4_Est_5_Notas_37","D1_M4_Est_5_Reps_37","D1_M4_Est_5_Series_37","D1_M4_Est_5_Peso_37");
        wordsList.add(mListItems8);
        Word mListItems9 = new Word(Videos.est_38,R.string.est_38,R.string.musculo_6,"est_38.gif",R.string.Desc_est_38,"D1_M4_Est_5_Notas_38","D1_M4_Est_5_Reps_38","D1_M4_Est_5_Series_38","D1_M4_Est_5_Peso_38");
        wordsList.add(mListItems9);
        Word mListItems10 = new Word(Videos.est_43,R.string.est_43,R.string.musculo_6,"est_43.gif",R.string.Desc_est_43,"D1_M4_Est_5_Notas_43","D1_M4_Est_5_Reps_43","D1_M4_Est_5_Series_43","D1_M4_Est_5_Peso_43");
        wordsList.add(mListItems10);
        Word mListItems11 = new Word(Videos.est_44,R.string.est_44,R.string.musculo_6,"est_44.gif",R.string.Desc_est_44,"D1_M4_Est_5_Notas_44","D1_M4_Est_5_Reps_44","D1_M4_Est_5_Series_44","D1_M4_Est_5_Peso_44");
        wordsList.add(mListItems11);
        Word mListItems12 = new Word(Videos.est_56,R.string.est_56,R.string.musculo_6,"est_56.gif",R.string.Desc_est_56,"D1_M4_Est_5_Notas_56","D1_M4_Est_5_Reps_56","D1_M4_Est_5_Series_56","D1_M4_Est_5_Peso_56");
        wordsList.add(mListItems12);
        Word mListItems13 = new Word(Videos.est_57,R.string.est_57,R.string.musculo_6,"est_57.gif",R.string.Desc_est_57,"D1_M4_Est_5_Notas_57","D1_M4_Est_5_Reps_57","D1_M4_Est_5_Series_57","D1_M4_Est_5_Peso_57");
        wordsList.add(mListItems13);
        Word mListItems14 = new Word(Videos.est_63,R.string.est_63,R.string.musculo_6,"est_63.gif",R.string.Desc_est_63,"D1_M4_Est_5_Notas_63","D1_M4_Est_5_Reps_63","D1_M4_Est_5_Series_63","D1_M4_Est_5_Peso_63");
        wordsList.add(mListItems14);
        // The key scheme changes from here. The suffix now follows the entry's place in this list,
        // not the exercise number: entry 15 (z01) gets "D1_M6_Notas_15", and entry 56 (z106) ends
        // with "_56".
        Word mListItems15 = new Word(Videos.z01,R.string.z01,R.string.musculo_6,"z01.gif",R.string.Desc_z01,"D1_M6_Notas_15","D1_M6_Reps_15","D1_M6_Series_15","D1_M6_Peso_15");
        wordsList.add(mListItems15);
        Word mListItems16 = new Word(Videos.z07,R.string.z07,R.string.musculo_6,"z07.gif",R.string.Desc_z07,"D1_M6_Notas_16","D1_M6_Reps_16","D1_M6_Series_16","D1_M6_Peso_16");
        wordsList.add(mListItems16);
        Word mListItems17 = new Word(Videos.z15,R.string.z15,R.string.musculo_6,"z15.gif",R.string.Desc_z15,"D1_M6_Notas_17","D1_M6_Reps_17","D1_M6_Series_17","D1_M6_Peso_17");
        wordsList.add(mListItems17);
        Word mListItems18 = new Word(Videos.z19,R.string.z19,R.string.musculo_6,"z19.gif",R.string.Desc_z19,"D1_M6_Notas_18","D1_M6_Reps_18","D1_M6_Series_18","D1_M6_Peso_18");
        wordsList.add(mListItems18);
        Word mListItems19 = new Word(Videos.z22,R.string.z22,R.string.musculo_6,"z22.gif",R.string.Desc_z22,"D1_M6_Notas_19","D1_M6_Reps_19","D1_M6_Series_19","D1_M6_Peso_19");
        wordsList.add(mListItems19);
        Word mListItems20 = new Word(Videos.z32,R.string.z32,R.string.musculo_6,"z32.gif",R.string.Desc_z32,"D1_M6_Notas_20","D1_M6_Reps_20","D1_M6_Series_20","D1_M6_Peso_20");
        wordsList.add(mListItems20);
        Word mListItems21 = new Word(Videos.z34,R.string.z34,R.string.musculo_6,"z34.gif",R.string.Desc_z34,"D1_M6_Notas_21","D1_M6_Reps_21","D1_M6_Series_21","D1_M6_Peso_21");
        wordsList.add(mListItems21);
        Word mListItems22 = new Word(Videos.z41,R.string.z41,R.string.musculo_6,"z41.gif",R.string.Desc_z41,"D1_M6_Notas_22","D1_M6_Reps_22","D1_M6_Series_22","D1_M6_Peso_22");
        wordsList.add(mListItems22);
        Word mListItems23 = new Word(Videos.z42,R.string.z42,R.string.musculo_6,"z42.gif",R.string.Desc_z42,"D1_M6_Notas_23","D1_M6_Reps_23","D1_M6_Series_23","D1_M6_Peso_23");
        wordsList.add(mListItems23);
        Word mListItems24 = new Word(Videos.z43,R.string.z43,R.string.musculo_6,"z43.gif",R.string.Desc_z43,"D1_M6_Notas_24","D1_M6_Reps_24","D1_M6_Series_24","D1_M6_Peso_24");
        wordsList.add(mListItems24);
        Word mListItems25 = new Word(Videos.z44,R.string.z44,R.string.musculo_6,"z44.gif",R.string.Desc_z44,"D1_M6_Notas_25","D1_M6_Reps_25","D1_M6_Series_25","D1_M6_Peso_25");
        wordsList.add(mListItems25);
        Word mListItems26 = new Word(Videos.z48,R.string.z48,R.string.musculo_6,"z48.gif",R.string.Desc_z48,"D1_M6_Notas_26","D1_M6_Reps_26","D1_M6_Series_26","D1_M6_Peso_26");
        wordsList.add(mListItems26);
        Word mListItems27 = new Word(Videos.z49,R.string.z49,R.string.musculo_6,"z49.gif",R.string.Desc_z49,"D1_M6_Notas_27","D1_M6_Reps_27","D1_M6_Series_27","D1_M6_Peso_27");
        wordsList.add(mListItems27);
        Word mListItems28 = new Word(Videos.z52,R.string.z52,R.string.musculo_6,"z52.gif",R.string.Desc_z52,"D1_M6_Notas_28","D1_M6_Reps_28","D1_M6_Series_28","D1_M6_Peso_28");
        wordsList.add(mListItems28);
        Word mListItems29 = new Word(Videos.z53,R.string.z53,R.string.musculo_6,"z53.gif",R.string.Desc_z53,"D1_M6_Notas_29","D1_M6_Reps_29","D1_M6_Series_29","D1_M6_Peso_29");
        wordsList.add(mListItems29);
        Word mListItems30 = new Word(Videos.z54,R.string.z54,R.string.musculo_6,"z54.gif",R.string.Desc_z54,"D1_M6_Notas_30","D1_M6_Reps_30","D1_M6_Series_30","D1_M6_Peso_30");
        wordsList.add(mListItems30);
        Word mListItems31 = new Word(Videos.z56,R.string.z56,R.string.musculo_6,"z56.gif",R.string.Desc_z56,"D1_M6_Notas_31","D1_M6_Reps_31","D1_M6_Series_31","D1_M6_Peso_31");
        wordsList.add(mListItems31);
        Word mListItems32 = new Word(Videos.z57,R.string.z57,R.string.musculo_6,"z57.gif",R.string.Desc_z57,"D1_M6_Notas_32","D1_M6_Reps_32","D1_M6_Series_32","D1_M6_Peso_32");
        wordsList.add(mListItems32);
        Word mListItems33 = new Word(Videos.z59,R.string.z59,R.string.musculo_6,"z59.gif",R.string.Desc_z59,"D1_M6_Notas_33","D1_M6_Reps_33","D1_M6_Series_33","D1_M6_Peso_33");
        wordsList.add(mListItems33);
        Word mListItems34 = new Word(Videos.z60,R.string.z60,R.string.musculo_6,"z60.gif",R.string.Desc_z60,"D1_M6_Notas_34","D1_M6_Reps_34","D1_M6_Series_34","D1_M6_Peso_34");
        wordsList.add(mListItems34);
        Word mListItems35 = new Word(Videos.z61,R.string.z61,R.string.musculo_6,"z61.gif",R.string.Desc_z61,"D1_M6_Notas_35","D1_M6_Reps_35","D1_M6_Series_35","D1_M6_Peso_35");
        wordsList.add(mListItems35);
        Word mListItems36 = new Word(Videos.z63,R.string.z63,R.string.musculo_6,"z63.gif",R.string.Desc_z63,"D1_M6_Notas_36","D1_M6_Reps_36","D1_M6_Series_36","D1_M6_Peso_36");
        wordsList.add(mListItems36);
        Word mListItems37 = new Word(Videos.z64,R.string.z64,R.string.musculo_6,"z64.gif",R.string.Desc_z64,"D1_M6_Notas_37","D1_M6_Reps_37","D1_M6_Series_37","D1_M6_Peso_37");
        wordsList.add(mListItems37);
        Word mListItems38 = new Word(Videos.z73,R.string.z73,R.string.musculo_6,"z73.gif",R.string.Desc_z73,"D1_M6_Notas_38","D1_M6_Reps_38","D1_M6_Series_38","D1_M6_Peso_38");
        wordsList.add(mListItems38);
        Word mListItems39 = new Word(Videos.z75,R.string.z75,R.string.musculo_6,"z75.gif",R.string.Desc_z75,"D1_M6_Notas_39","D1_M6_Reps_39","D1_M6_Series_39","D1_M6_Peso_39");
        wordsList.add(mListItems39);
        Word mListItems40 = new Word(Videos.z79,R.string.z79,R.string.musculo_6,"z79.gif",R.string.Desc_z79,"D1_M6_Notas_40","D1_M6_Reps_40","D1_M6_Series_40","D1_M6_Peso_40");
        wordsList.add(mListItems40);
        Word mListItems41 = new Word(Videos.z83,R.string.z83,R.string.musculo_6,"z83.gif",R.string.Desc_z83,"D1_M6_Notas_41","D1_M6_Reps_41","D1_M6_Series_41","D1_M6_Peso_41");
        wordsList.add(mListItems41);
        Word mListItems42 = new Word(Videos.z92,R.string.z92,R.string.musculo_6,"z92.gif",R.string.Desc_z92,"D1_M6_Notas_42","D1_M6_Reps_42","D1_M6_Series_42","D1_M6_Peso_42");
        wordsList.add(mListItems42);
        Word mListItems43 = new Word(Videos.z93,R.string.z93,R.string.musculo_6,"z93.gif",R.string.Desc_z93,"D1_M6_Notas_43","D1_M6_Reps_43","D1_M6_Series_43","D1_M6_Peso_43");
        wordsList.add(mListItems43);
        Word mListItems44 = new Word(Videos.z94,R.string.z94,R.string.musculo_6,"z94.gif",R.string.Desc_z94,"D1_M6_Notas_44","D1_M6_Reps_44","D1_M6_Series_44","D1_M6_Peso_44");
        wordsList.add(mListItems44);
        Word mListItems45 = new Word(Videos.z95,R.string.z95,R.string.musculo_6,"z95.gif",R.string.Desc_z95,"D1_M6_Notas_45","D1_M6_Reps_45","D1_M6_Series_45","D1_M6_Peso_45");
        wordsList.add(mListItems45);
        Word mListItems46 = new Word(Videos.z96,R.string.z96,R.string.musculo_6,"z96.gif",R.string.Desc_z96,"D1_M6_Notas_46","D1_M6_Reps_46","D1_M6_Series_46","D1_M6_Peso_46");
        wordsList.add(mListItems46);
        Word mListItems47 = new Word(Videos.z97,R.string.z97,R.string.musculo_6,"z97.gif",R.string.Desc_z97,"D1_M6_Notas_47","D1_M6_Reps_47","D1_M6_Series_47","D1_M6_Peso_47");
        wordsList.add(mListItems47);
        Word mListItems48 = new Word(Videos.z98,R.string.z98,R.string.musculo_6,"z98.gif",R.string.Desc_z98,"D1_M6_Notas_48","D1_M6_Reps_48","D1_M6_Series_48","D1_M6_Peso_48");
        wordsList.add(mListItems48);
        Word mListItems49 = new Word(Videos.z99,R.string.z99,R.string.musculo_6,"z99.gif",R.string.Desc_z99,"D1_M6_Notas_49","D1_M6_Reps_49","D1_M6_Series_49","D1_M6_Peso_49");
        wordsList.add(mListItems49);
        Word mListItems50 = new Word(Videos.z100,R.string.z100,R.string.musculo_6,"z100.gif",R.string.Desc_z100,"D1_M6_Notas_50","D1_M6_Reps_50","D1_M6_Series_50","D1_M6_Peso_50");
        wordsList.add(mListItems50);
        Word mListItems51 = new Word(Videos.z101,R.string.z101,R.string.musculo_6,"z101.gif",R.string.Desc_z101,"D1_M6_Notas_51","D1_M6_Reps_51","D1_M6_Series_51","D1_M6_Peso_51");
        wordsList.add(mListItems51);
        Word mListItems52 = new Word(Videos.z102,R.string.z102,R.string.musculo_6,"z102.gif",R.string.Desc_z102,"D1_M6_Notas_52","D1_M6_Reps_52","D1_M6_Series_52","D1_M6_Peso_52");
        wordsList.add(mListItems52);
        Word mListItems53 = new Word(Videos.z103,R.string.z103,R.string.musculo_6,"z103.gif",R.string.Desc_z103,"D1_M6_Notas_53","D1_M6_Reps_53","D1_M6_Series_53","D1_M6_Peso_53");
        wordsList.add(mListItems53);
        Word mListItems54 = new Word(Videos.z104,R.string.z104,R.string.musculo_6,"z104.gif",R.string.Desc_z104,"D1_M6_Notas_54","D1_M6_Reps_54","D1_M6_Series_54","D1_M6_Peso_54");
        wordsList.add(mListItems54);
        Word mListItems55 = new Word(Videos.z105,R.string.z105,R.string.musculo_6,"z105.gif",R.string.Desc_z105,"D1_M6_Notas_55","D1_M6_Reps_55","D1_M6_Series_55","D1_M6_Peso_55");
        wordsList.add(mListItems55);
        Word mListItems56 = new Word(Videos.z106,R.string.z106,R.string.musculo_6,"z106.gif",R.string.Desc_z106,"D1_M6_Notas_56","D1_M6_Reps_56","D1_M6_Series_56","D1_M6_Peso_56");
        wordsList.add(mListItems56);



    }
    @Override
    public void itemClicked(View view, int position) {
        // position is the row index the adapter reports. It selects from wordsList, so it maps to
        // the entry added at that place in prepareWordsList, with 0 being est_07.
        Word word = wordsList.get(position);
        // Each getter's value is read here and copied into preferences below, one key per value.
        int wordId = word.getWord();
        int musculo = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();
        // Every tap starts a new edit. Keys are overwritten, so spWords only ever holds the last
        // exercise tapped.
        mEditor = mSharedPreferences.edit();
        // These key names ("word", "pos", "gif", "texto", "notas", "video", "reps", "series",
        // "peso") are the whole hand-over to WordActivity. Renaming one here breaks the match with
        // the side that reads it.
        mEditor.putInt("word",wordId);
        // The "pos" key stores the value from getPartOfSpeech, not the row position.
        mEditor.putInt("pos",musculo);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit writes synchronously and returns only once the data is persisted. The values are
        // therefore stored before the activity below is started.
        mEditor.commit();
        // An explicit intent with no extras, so WordActivity gets the exercise only through
        // spWords.
        Intent intent = new Intent(getContext(), WordActivity.class);
        // startActivity returns without waiting for the new screen. The ad call that follows runs
        // after the launch has been requested.
        startActivity(intent);

        //Anuncio intesticial final de funcion
        mostrarAnuncioInt();
        //Anunvio intesticial final


    }
    /**
     * Shows a loaded interstitial only to users with no flag set, then starts loading a
     * replacement. A tap while no ad is loaded does nothing here.
     */
    private void mostrarAnuncioInt(){
        // All four flags must be false for an ad to show. For example, if only the yearlyId flag
        // is true, the third check fails, the whole condition is false and the method returns
        // without touching the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)  && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // Show the ad if it's ready.
            if (mInterstitialAd != null) {
                // show needs an Activity to present over, so the host activity is passed in.
                mInterstitialAd.show(getActivity());
                // An interstitial ad object can be shown only once. Clearing the field stops a
                // second tap from showing it again before the replacement loads.
                mInterstitialAd = null;
                // Requests the next ad with the same unit id and a new request. Taps made before
                // it arrives find the field null and show nothing.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // Stores the new ad so the next qualifying tap can show it.
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // On failure the field stays null. Nothing in this class retries,
                                // so no further ad is shown while this fragment lives unless a
                                // load succeeds.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }
}

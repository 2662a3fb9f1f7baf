/*
 * Shows a fixed list of Word entries in a one-column RecyclerView through RecyclerAdapter1. When a
 * row is clicked, it saves that entry's fields to the "spWords" preferences and opens
 * WordActivity. Creating the view also initialises the Mobile Ads SDK and starts loading an
 * interstitial ad into mInterstitialAd, which the load callbacks set or clear. After each click,
 * mostrarAnuncioInt checks four boolean flags in the "MyPrfSplits" preferences. If none is true
 * and an ad is loaded, it shows that ad once, drops the reference and starts loading the next one.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4.adapter.RecyclerAdapter1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener{

    RecyclerAdapter1 mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Mode 0 is Context.MODE_PRIVATE. This needs an attached activity, because getActivity() is
     * dereferenced without a check.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Both getters read the same preference file by the same rule: a key that was never written
     * counts as false, so with no stored flags the user is treated as having no subscription or
     * purchase.
     */
    public boolean getSubscribeItemValueFromPref( String key){

        return getPreferenceObject().getBoolean(key,false);
    }
    public boolean getPurchaseItemValueFromPref( String key){

        return getPreferenceObject().getBoolean(key,false);
    }
    //anuncio
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Initialise the Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback does nothing, and the ad load below starts without waiting
            // for it.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        //Create an ad request

        AdRequest interAdRequest = new AdRequest.Builder().build();

        // The first ad is requested as soon as the view is created so that one may already be
        // loaded by the first row click; until onAdLoaded runs, the field stays null and
        // mostrarAnuncioInt shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), interAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        // This file is kept apart from "MyPrfSplits" and holds only the fields of the most
        // recently clicked entry.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();




        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // The fragment itself receives row clicks through itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The entries are added after the adapter is attached but before onCreateView returns, so
        // they are in the list before the RecyclerView's first layout.
        prepareWordsList();


        return view;
    }
    @Override
    public void itemClicked(View view, int position) {

        // position indexes wordsList directly, so it relies on the adapter showing items in the
        // same order as this list; for example, position 0 is the est_04 entry, the first one
        // added.
        Word word = wordsList.get(position);
        // getWord, getPartOfSpeech and getTexto return ints and are stored with putInt; the other
        // six fields are strings.
        int wordId = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String idvideo = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();


        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video",idvideo);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit writes synchronously, so every key is stored before WordActivity is started on
        // the next line. Each click overwrites the same nine keys, leaving only the latest entry's
        // values.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Every row click is a chance to show an interstitial, subject to the checks in
        // mostrarAnuncioInt.
        mostrarAnuncioInt();
    }





    /**
     * Builds the fixed list in display order: 7 est_ entries followed by 19 z entries, 26 in all.
     * Each Word takes a Videos constant, three string resources, a gif file name and four more
     * strings. Nothing else in this class changes the list, so the positions stay stable for
     * itemClicked.
     */
    private void prepareWordsList() {

        // The four trailing strings follow one pattern per entry and differ only in the middle
        // word, for example "D4_M1_Est_1_Notas_04" and "D4_M1_Est_1_Reps_04" for est_04.
        Word word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, "est_04.gif", R.string.Desc_est_04, "D4_M1_Est_1_Notas_04","D4_M1_Est_1_Reps_04", "D4_M1_Est_1_Series_04","D4_M1_Est_1_Peso_04");
        wordsList.add(word);

        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, "est_05.gif", R.string.Desc_est_05, "D4_M1_Est_1_Notas_05","D4_M1_Est_1_Reps_05", "D4_M1_Est_1_Series_05","D4_M1_Est_1_Peso_05");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, "est_30.gif", R.string.Desc_est_30, "D4_M1_Est_1_Notas_30","D4_M1_Est_1_Reps_30", "D4_M1_Est_1_Series_30","D4_M1_Est_1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, "est_39.gif", R.string.Desc_est_39, "D4_M1_Est_1_Notas_39","D4_M1_Est_1_Reps_39", "D4_M1_Est_1_Series_39","D4_M1_Est_1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, "est_40.gif", R.string.Desc_est_40, "D4_M1_Est_1_Notas_40","D4_M1_Est_1_Reps_40", "D4_M1_Est_1_Series_40","D4_M1_Est_1_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, "est_50.gif", R.string.Desc_est_50, "D4_M1_Est_1_Notas_50","D4_M1_Est_1_Reps_50", "D4_M1_Est_1_Series_50","D4_M1_Est_1_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, "est_51.gif", R.string.Desc_est_51, "D4_M1_Est_1_Notas_51","D4_M1_Est_1_Reps_51", "D4_M1_Est_1_Series_51","D4_M1_Est_1_Peso_51");
        wordsList.add(word);




        word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, "z11.gif", R.string.Desc_z11, "D4_M1_Notas_25","D4_M1_Reps_25", "D4_M1_Series_25","D4_M1_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, "z15.gif", R.string.Desc_z15, "D4_M1_Notas_26","D4_M1_Reps_26", "D4_M1_Series_26","D4_M1_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, "z17.gif", R.string.Desc_z17, "D4_M1_Notas_27","D4_M1_Reps_27", "D4_M1_Series_27","D4_M1_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, "z18.gif", R.string.Desc_z18, "D4_M1_Notas_28","D4_M1_Reps_28", "D4_M1_Series_28","D4_M1_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, "z21.gif", R.string.Desc_z21, "D4_M1_Notas_29","D4_M1_Reps_29", "D4_M1_Series_29","D4_M1_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, "z23.gif", R.string.Desc_z23, "D4_M1_Notas_30","D4_M1_Reps_30", "D4_M1_Series_30","D4_M1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, "z34.gif", R.string.Desc_z34, "D4_M1_Notas_31","D4_M1_Reps_31", "D4_M1_Series_31","D4_M1_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, "z37.gif", R.string.Desc_z37, "D4_M1_Notas_32","D4_M1_Reps_32", "D4_M1_Series_32","D4_M1_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, "z40.gif", R.string.Desc_z40, "D4_M1_Notas_33","D4_M1_Reps_33", "D4_M1_Series_33","D4_M1_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, "z50.gif", R.string.Desc_z50, "D4_M1_Notas_34","D4_M1_Reps_34", "D4_M1_Series_34","D4_M1_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, "z55.gif", R.string.Desc_z55, "D4_M1_Notas_35","D4_M1_Reps_35", "D4_M1_Series_35","D4_M1_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, "z56.gif", R.string.Desc_z56, "D4_M1_Notas_36","D4_M1_Reps_36", "D4_M1_Series_36","D4_M1_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, "z59.gif", R.string.Desc_z59, "D4_M1_Notas_37","D4_M1_Reps_37", "D4_M1_Series_37","D4_M1_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, "z75.gif", R.string.Desc_z75, "D4_M1_Notas_38","D4_M1_Reps_38", "D4_M1_Series_38","D4_M1_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, "z80.gif", R.string.Desc_z80, "D4_M1_Notas_39","D4_M1_Reps_39", "D4_M1_Series_39","D4_M1_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, "z88.gif", R.string.Desc_z88, "D4_M1_Notas_42","D4_M1_Reps_42", "D4_M1_Series_42","D4_M1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, "z89.gif", R.string.Desc_z89, "D4_M1_Notas_43","D4_M1_Reps_43", "D4_M1_Series_43","D4_M1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, "z91.gif", R.string.Desc_z91, "D4_M1_Notas_44","D4_M1_Reps_44", "D4_M1_Series_44","D4_M1_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, "z105.gif", R.string.Desc_z105, "D4_M1_Notas_45","D4_M1_Reps_45", "D4_M1_Series_45","D4_M1_Peso_46");
        wordsList.add(word);

    }


    /**
     * Shows nothing when any of the monthly, biyearly, yearly or pro flags is true. Otherwise an
     * ad is shown only if one has finished loading; if mInterstitialAd is still null, no ad
     * appears and no new load starts here.
     */
    private void mostrarAnuncioInt(){

        boolean mMonthlySubscribed = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean mBiyearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean mYearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean mPurchasePremium = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (mMonthlySubscribed || mBiyearlySubscribed || mYearlySubscribed || mPurchasePremium) {
        } else {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field before reloading keeps the same ad from being shown twice.
                // The reload's callbacks then refill or clear it, and a click made before the new
                // ad arrives shows nothing.
                mInterstitialAd = null;
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }

        }
    }
}

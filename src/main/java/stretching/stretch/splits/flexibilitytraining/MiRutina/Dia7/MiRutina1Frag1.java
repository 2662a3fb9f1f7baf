/*
 * Shows a fixed, single-column list of exercises built in code. When an item is tapped, its
 * details are saved to the "spWords" preferences and WordActivity opens. onCreateView starts the
 * Mobile Ads SDK, requests an interstitial ad, wires a RecyclerAdapter1 with this fragment as its
 * click listener, and then fills the list. itemClicked stores the item's fields, starts the
 * activity and calls mostrarAnuncioInt. That method shows the preloaded ad only when none of the
 * subscription or purchase flags in "MyPrfSplits" is set, then requests the next ad. The load
 * callbacks and the show step share state through the mInterstitialAd field.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter.RecyclerAdapter1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registered as RecyclerAdapter1's ClickListener, so row taps arrive in itemClicked along with the
 * adapter position.
 */
public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {
    private List<Word> wordsList;
    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Null until a load callback delivers an ad. It is set back to null after a failed load and
     * after the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() has to return a non-null activity, so these
     * reads work only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * Both getters read the same file and return false when the key is absent, so a user with no
     * stored flag counts as neither subscribed nor having purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //anuncio
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest request = new AdRequest.Builder()
                .build();

        // The load result arrives later, in the callback. A tap before it returns finds
        // mInterstitialAd still null, so no ad is shown for that tap.
        InterstitialAd.load(/*contexto*/ getContext(), /*adUnitId*/ getResources().getString(R.string.interstitial_ad_unit_id), /*solicitud*/ request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // itemClicked writes the tapped exercise's details to this file.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty. prepareWordsList later adds to
        // this same list object, after setAdapter and with no notify call in between.
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);

        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column, so the grid lays out like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1)); //indicar las columnas
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // position indexes this fragment's wordsList, so it selects the right item only if the
        // adapter shows these items in the same order.
        Word myWordAllInfo = wordsList.get(position);

        int word = myWordAllInfo.getWord();
        int pos = myWordAllInfo.getPartOfSpeech();
        String gif = myWordAllInfo.getGif();
        int txtViewDescrip = myWordAllInfo.getTexto();

        String notas = myWordAllInfo.getNotas();
        String video = myWordAllInfo.getVideo();
        String reps = myWordAllInfo.getReps();
        String series = myWordAllInfo.getSeries();
        String peso = myWordAllInfo.getPeso();

        // Every click overwrites the same nine keys, so only the most recently tapped exercise is
        // kept.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", txtViewDescrip);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously before it returns, unlike apply, so the values are stored
        // before WordActivity is started.
        mEditor.commit();
        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordIntent);
        //llamamos al método mostrarAnuncioInt()
        mostrarAnuncioInt();

    }

    /**
     * Builds 26 exercises in display order: the first add becomes position 0, and each later add
     * takes the next position. Each Word gets a Videos constant, string resource ids, a GIF asset
     * file name and four further strings, passed as written.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, "est_04.gif", R.string.Desc_est_04, "D7_M1_Est_1_Notas_04", "D7_M1_Est_1_Reps_04", "D7_M1_Est_1_Series_04", "D7_M1_Est_1_Peso_04");
        wordsList.add(word);

        Word word2 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, "est_05.gif", R.string.Desc_est_05, "D7_M1_Est_1_Notas_05", "D7_M1_Est_1_Reps_05", "D7_M1_Est_1_Series_05", "D7_M1_Est_1_Peso_05");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, "est_30.gif", R.string.Desc_est_30, "D7_M1_Est_1_Notas_30", "D7_M1_Est_1_Reps_30", "D7_M1_Est_1_Series_30", "D7_M1_Est_1_Peso_30");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, "est_39.gif", R.string.Desc_est_39, "D7_M1_Est_1_Notas_39", "D7_M1_Est_1_Reps_39", "D7_M1_Est_1_Series_39", "D7_M1_Est_1_Peso_39");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, "est_40.gif", R.string.Desc_est_40, "D7_M1_Est_1_Notas_40", "D7_M1_Est_1_Reps_40", "D7_M1_Est_1_Series_40", "D7_M1_Est_1_Peso_40");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, "est_50.gif", R.string.Desc_est_50, "D7_M1_Est_1_Notas_50", "D7_M1_Est_1_Reps_50", "D7_M1_Est_1_Series_50", "D7_M1_Est_1_Peso_50");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, "est_51.gif", R.string.Desc_est_51, "D7_M1_Est_1_Notas_51", "D7_M1_Est_1_Reps_51", "D7_M1_Est_1_Series_51", "D7_M1_Est_1_Peso_51");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z11, R.string.z11, R.string.musculo_1, "z11.gif", R.string.Desc_z11,"D7_M1_Notas_25","D7_M1_Reps_25","D7_M1_Series_25","D7_M1_Peso_25");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z15, R.string.z15, R.string.musculo_1, "z15.gif", R.string.Desc_z15,"D7_M1_Notas_26","D7_M1_Reps_26","D7_M1_Series_26","D7_M1_Peso_26");
        wordsList.add(word9);

        Word word10 = new Word(Videos.z17, R.string.z17, R.string.musculo_1, "z17.gif", R.string.Desc_z17,"D7_M1_Notas_27","D7_M1_Reps_27","D7_M1_Series_27","D7_M1_Peso_27");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z18, R.string.z18, R.string.musculo_1, "z18.gif", R.string.Desc_z18,"D7_M1_Notas_28","D7_M1_Reps_28","D7_M1_Series_28","D7_M1_Peso_28");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z21, R.string.z21, R.string.musculo_1, "z21.gif", R.string.Desc_z21,"D7_M1_Notas_29","D7_M1_Reps_29","D7_M1_Series_29","D7_M1_Peso_29");
        wordsList.add(word12);

        Word word13 = new Word(Videos.z23, R.string.z23, R.string.musculo_1, "z23.gif", R.string.Desc_z23,"D7_M1_Notas_30","D7_M1_Reps_30","D7_M1_Series_30","D7_M1_Peso_30");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z34, R.string.z34, R.string.musculo_1, "z34.gif", R.string.Desc_z34,"D7_M1_Notas_31","D7_M1_Reps_31","D7_M1_Series_31","D7_M1_Peso_31");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z37, R.string.z37, R.string.musculo_1, "z37.gif", R.string.Desc_z37,"D7_M1_Notas_32","D7_M1_Reps_32","D7_M1_Series_32","D7_M1_Peso_32");
        wordsList.add(word15);

        Word word16 = new Word(Videos.z40, R.string.z40, R.string.musculo_1, "z40.gif", R.string.Desc_z40,"D7_M1_Notas_33","D7_M1_Reps_33","D7_M1_Series_33","D7_M1_Peso_33");
        wordsList.add(word16);

        Word word17 = new Word(Videos.z50, R.string.z50, R.string.musculo_1, "z50.gif", R.string.Desc_z50,"D7_M1_Notas_34","D7_M1_Reps_34","D7_M1_Series_34","D7_M1_Peso_34");
        wordsList.add(word17);

        Word word18 = new Word(Videos.z55, R.string.z55, R.string.musculo_1, "z55.gif", R.string.Desc_z55,"D7_M1_Notas_35","D7_M1_Reps_35","D7_M1_Series_35","D7_M1_Peso_35");
        wordsList.add(word18);

        Word word19 = new Word(Videos.z56, R.string.z56, R.string.musculo_1, "z56.gif", R.string.Desc_z56,"D7_M1_Notas_36","D7_M1_Reps_36","D7_M1_Series_36","D7_M1_Peso_36");
        wordsList.add(word19);

        Word word20 = new Word(Videos.z59, R.string.z59, R.string.musculo_1, "z59.gif", R.string.Desc_z59,"D7_M1_Notas_37","D7_M1_Reps_37","D7_M1_Series_37","D7_M1_Peso_37");
        wordsList.add(word20);

        Word word21 = new Word(Videos.z75, R.string.z75, R.string.musculo_1, "z75.gif", R.string.Desc_z75,"D7_M1_Notas_38","D7_M1_Reps_38","D7_M1_Series_38","D7_M1_Peso_38");
        wordsList.add(word21);

        Word word22 = new Word(Videos.z80, R.string.z80, R.string.musculo_1, "z80.gif", R.string.Desc_z80,"D7_M1_Notas_39","D7_M1_Reps_39","D7_M1_Series_39","D7_M1_Peso_39");
        wordsList.add(word22);

        // The local names skip word23, but each add still appends to the end, so list positions
        // stay contiguous with no gap.
        Word word24 = new Word(Videos.z88, R.string.z88, R.string.musculo_1, "z88.gif", R.string.Desc_z88,"D7_M1_Notas_42","D7_M1_Reps_42","D7_M1_Series_42","D7_M1_Peso_42");
        wordsList.add(word24);

        Word word25 = new Word(Videos.z89, R.string.z89, R.string.musculo_1, "z89.gif", R.string.Desc_z89,"D7_M1_Notas_43","D7_M1_Reps_43","D7_M1_Series_43","D7_M1_Peso_43");
        wordsList.add(word25);

        Word word26 = new Word(Videos.z91, R.string.z91, R.string.musculo_1, "z91.gif", R.string.Desc_z91,"D7_M1_Notas_44","D7_M1_Reps_44","D7_M1_Series_44","D7_M1_Peso_44");
        wordsList.add(word26);

        // Last entry: after this add, the list holds 26 items, with positions 0 to 25.
        Word word27 = new Word(Videos.z105, R.string.z105, R.string.musculo_1, "z105.gif", R.string.Desc_z105,"D7_M1_Notas_45","D7_M1_Reps_45","D7_M1_Series_45","D7_M1_Peso_46");
        wordsList.add(word27);

    }
    /**
     * Shows no ad if any flag stored under SubsActivity.monthlyId, biyearlyId, yearlyId or proId
     * is true; the ad is considered only when all four read false.
     */
    private void mostrarAnuncioInt() {
        //verificar que ID está suscrito por el usuario
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == false && getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == false
                && getSubscribeItemValueFromPref(SubsActivity.yearlyId) == false && getPurchaseItemValueFromPref(SubsActivity.proId) == false) {
            // If no ad has loaded yet, nothing is shown and no new request is made here. A request
            // already in flight may still fill the field later.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The reference is cleared before reloading so the same ad object is not shown
                // again on the next tap. The new ad fills the field only when its load callback
                // runs.
                mInterstitialAd = null;
                InterstitialAd.load(/*contexto*/ getContext(), /*adUnitId*/ getResources().getString(R.string.interstitial_ad_unit_id), /*solicitud*/ new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }
    }

/*
 * Shows a fixed set of exercise entries in a one-column RecyclerView. When an entry is tapped, the
 * fragment saves its fields in the "spWords" preferences and opens WordActivity. It also keeps one
 * interstitial ad ready: the first load starts when the view is created, and each ad that is shown
 * is followed by a new load. An ad is shown only when four boolean flags in the "MyPrfSplits"
 * preferences are all false, and each flag defaults to false. itemClicked indexes the fragment's
 * own list by the adapter position, so that list must hold the same entries in the same order as
 * the adapter.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6.adapter.RecyclerAdapter1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 equals Context.MODE_PRIVATE. getActivity() is used here, so these helpers only work
     * while the fragment is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false for a key that was never written.
     */
    public boolean getSubscribeItemValueFromPref(String ss) {
        return getPreferenceObject().getBoolean(ss, false);
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref; the two differ only in the key that
     * callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String pp) {
        return getPreferenceObject().getBoolean(pp, false);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public MiRutina1Frag1(){}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion callback is empty, and the ad load below starts without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs asynchronously, so mInterstitialAd stays null until onAdLoaded runs, and a
        // tap before then shows no ad. On failure the field is set to null and this code makes no
        // retry.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        // This store is separate from "MyPrfSplits"; itemClicked writes the tapped entry's fields
        // here.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        // The adapter receives the same list object that prepareWordsList fills a few lines later.
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the items out in a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached and adds 26 entries to the list the adapter already
        // holds.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View v, int position) {
        // The position is used directly as an index into this fragment's wordsList, so the adapter
        // must present the entries in the order prepareWordsList added them.
        Word word = wordsList.get(position);

        int word1 = word.getWord();
        int pos1 = word.getPartOfSpeech();
        String gif1 = word.getGif();
        int texto1 = word.getTexto();
        String notas1 = word.getNotas();
        String video1 = word.getVideo();
        String reps1 = word.getReps();
        String series1 = word.getSeries();
        String peso1 = word.getPeso();

        // commit writes to disk synchronously, so all nine values are saved before startActivity
        // runs. Each tap overwrites the values saved by the previous tap under the same keys.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word1);
        mEditor.putInt("pos", pos1);
        mEditor.putString("gif", gif1);
        mEditor.putInt("texto", texto1);
        mEditor.putString("notas", notas1);
        mEditor.putString("video", video1);
        mEditor.putString("reps", reps1);
        mEditor.putString("series", series1);
        mEditor.putString("peso", peso1);
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // The ad check runs after the activity has been started, so a shown interstitial follows
        // the navigation.
        mostrarAnuncioInt();
    }

    /**
     * Adds 26 entries in a fixed order, and that order becomes the list's positions. Every entry
     * uses R.string.musculo_1 and a GIF file named after its exercise identifier. Each entry also
     * gets four strings built from a prefix and a suffix: the "est" entries reuse their own
     * exercise number as the suffix, and the "z" entries use a separate running index.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, "est_04.gif", R.string.Desc_est_04, "D6_M1_Est_1_Notas_04", "D6_M1_Est_1_Reps_04","D6_M1_Est_1_Series_04", "D6_M1_Est_1_Peso_04");
        wordsList.add(word);
        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, "est_05.gif", R.string.Desc_est_05, "D6_M1_Est_1_Notas_05", "D6_M1_Est_1_Reps_05","D6_M1_Est_1_Series_05", "D6_M1_Est_1_Peso_05");
        wordsList.add(word);
        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, "est_30.gif", R.string.Desc_est_30, "D6_M1_Est_1_Notas_30", "D6_M1_Est_1_Reps_30","D6_M1_Est_1_Series_30", "D6_M1_Est_1_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, "est_39.gif", R.string.Desc_est_39, "D6_M1_Est_1_Notas_39", "D6_M1_Est_1_Reps_39","D6_M1_Est_1_Series_39", "D6_M1_Est_1_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, "est_40.gif", R.string.Desc_est_40, "D6_M1_Est_1_Notas_40", "D6_M1_Est_1_Reps_40","D6_M1_Est_1_Series_40", "D6_M1_Est_1_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, "est_50.gif", R.string.Desc_est_50, "D6_M1_Est_1_Notas_50", "D6_M1_Est_1_Reps_50","D6_M1_Est_1_Series_50", "D6_M1_Est_1_Peso_50");
        wordsList.add(word);
        word = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, "est_51.gif", R.string.Desc_est_51, "D6_M1_Est_1_Notas_51", "D6_M1_Est_1_Reps_51","D6_M1_Est_1_Series_51", "D6_M1_Est_1_Peso_51");
        wordsList.add(word);
        word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, "z11.gif", R.string.Desc_z11, "D6_M1_Notas_25", "D6_M1_Reps_25","D6_M1_Series_25", "D6_M1_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, "z15.gif", R.string.Desc_z15, "D6_M1_Notas_26", "D6_M1_Reps_26","D6_M1_Series_26", "D6_M1_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, "z17.gif", R.string.Desc_z17, "D6_M1_Notas_27", "D6_M1_Reps_27","D6_M1_Series_27", "D6_M1_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, "z18.gif", R.string.Desc_z18, "D6_M1_Notas_28", "D6_M1_Reps_28","D6_M1_Series_28", "D6_M1_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, "z21.gif", R.string.Desc_z21, "D6_M1_Notas_29", "D6_M1_Reps_29","D6_M1_Series_29", "D6_M1_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, "z23.gif", R.string.Desc_z23, "D6_M1_Notas_30", "D6_M1_Reps_30","D6_M1_Series_30", "D6_M1_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, "z34.gif", R.string.Desc_z34, "D6_M1_Notas_31", "D6_M1_Reps_31","D6_M1_Series_31", "D6_M1_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, "z37.gif", R.string.Desc_z37, "D6_M1_Notas_32", "D6_M1_Reps_32","D6_M1_Series_32", "D6_M1_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, "z40.gif", R.string.Desc_z40, "D6_M1_Notas_33", "D6_M1_Reps_33","D6_M1_Series_33", "D6_M1_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, "z50.gif", R.string.Desc_z50, "D6_M1_Notas_34", "D6_M1_Reps_34","D6_M1_Series_34", "D6_M1_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, "z55.gif", R.string.Desc_z55, "D6_M1_Notas_35", "D6_M1_Reps_35","D6_M1_Series_35", "D6_M1_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, "z56.gif", R.string.Desc_z56, "D6_M1_Notas_36", "D6_M1_Reps_36","D6_M1_Series_36", "D6_M1_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, "z59.gif", R.string.Desc_z59, "D6_M1_Notas_37", "D6_M1_Reps_37","D6_M1_Series_37", "D6_M1_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, "z75.gif", R.string.Desc_z75, "D6_M1_Notas_38", "D6_M1_Reps_38","D6_M1_Series_38", "D6_M1_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, "z80.gif", R.string.Desc_z80, "D6_M1_Notas_39", "D6_M1_Reps_39","D6_M1_Series_39", "D6_M1_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, "z88.gif", R.string.Desc_z88, "D6_M1_Notas_42", "D6_M1_Reps_42","D6_M1_Series_42", "D6_M1_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, "z89.gif", R.string.Desc_z89, "D6_M1_Notas_43", "D6_M1_Reps_43","D6_M1_Series_43", "D6_M1_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, "z91.gif", R.string.Desc_z91, "D6_M1_Notas_44", "D6_M1_Reps_44","D6_M1_Series_44", "D6_M1_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, "z105.gif", R.string.Desc_z105, "D6_M1_Notas_45", "D6_M1_Reps_45","D6_M1_Series_45", "D6_M1_Peso_46");
        wordsList.add(word);

    }

    /**
     * Returns early when any of the three subscription flags or the purchase flag is true, so
     * paying users never see the ad.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // If no ad has loaded yet, nothing is shown and no new load starts here. A load still
            // pending from onCreateView may fill the field later.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show() so the same ad object is never shown
                // twice. The load below puts a fresh ad in place when it succeeds and leaves the
                // field null when it fails.
                mInterstitialAd = null;
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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

/*
 * Shows a fixed list of 34 stretching exercises in a one-column RecyclerView, and opens a detail
 * screen for the exercise the user taps. onCreateView starts loading an interstitial ad, wires the
 * adapter to wordsList, and then fills that list through prepareWordsList. When a row is tapped,
 * itemClicked copies the matching Word's fields into the "spWords" preferences, starts
 * WordActivity, and calls mostrarAnuncioInt. mostrarAnuncioInt shows the loaded ad only to users
 * with no subscription or purchase flag set in "MyPrfSplits". The ad load callbacks and
 * mostrarAnuncioInt share mInterstitialAd, which is non-null only while an ad is ready to show.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Acts as its own row-click handler: onCreateView registers this fragment with the adapter through
 * setListener, so clicks arrive in itemClicked.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {

    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Set by the load callbacks and cleared as soon as the ad is shown or a load fails, so a
     * non-null value always means an ad that has not yet been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the details of the selected exercise; this is a different file from "MyPrfSplits",
     * which getPreferenceObject reads for the subscription flags.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Created in onCreateView before the adapter is built and filled after it; itemClicked looks
     * up entries by the clicked position, so positions here are the ones the click handler
     * resolves.
     */
    private List<Word> wordsList;

    /**
     * Opens "MyPrfSplits" with mode 0 (private); it goes through getActivity(), so it must only be
     * called while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrfSplits",0);
    }
    /**
     * Returns false when the key has never been written, so a missing flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName){
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * Runs exactly the same lookup as the subscription check, also defaulting to false; it is kept
     * separate only so call sites can name the kind of item.
     */
    public boolean getPurchaseItemValueFromPref(String itemName){
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, so nothing waits for initialization before the ad load
        // below starts.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The load is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and a click
        // made before then shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field on failure keeps mostrarAnuncioInt from showing a
                        // stale ad.
                        mInterstitialAd = null;
                    }
                });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        // Tells the RecyclerView that item changes do not resize the view itself, so it can skip
        // re-measuring.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one column, so the grid lays out as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached, so the list is filled by the time the view is
        // returned to the framework.
        prepareWordsList();
        return view;

    }

    /**
     * position is used directly as an index into wordsList, so the adapter's positions must match
     * the order in which prepareWordsList adds entries.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int desc = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each field goes under a fixed key, and the next selection overwrites it, so only the
        // last tapped exercise is stored.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", desc);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, unlike apply, so the values are saved before WordActivity
        // is started on the next line.
        mEditor.commit();

        // The activity starts first and the interstitial is requested afterwards, so any ad
        // appears over the newly opened screen.
        startActivity(new Intent(getContext(), WordActivity.class));
        mostrarAnuncioInt();

    }

    /**
     * Each Word takes a Videos constant, a name string resource, the same muscle resource
     * musculo_13, a gif file name, a description resource, and four key strings that share a
     * prefix and a numeric suffix. The order of the add calls decides the row order and the click
     * positions.
     */
    private void prepareWordsList() {
        // The first nine entries build their keys with the prefix "D3_M6_Est_7_" plus the exercise
        // number; for example, est_10 gets "D3_M6_Est_7_Notas_10".
        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "D3_M6_Est_7_Notas_10", "D3_M6_Est_7_Reps_10", "D3_M6_Est_7_Series_10", "D3_M6_Est_7_Peso_10");
        wordsList.add(word);

        word = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "D3_M6_Est_7_Notas_11", "D3_M6_Est_7_Reps_11", "D3_M6_Est_7_Series_11", "D3_M6_Est_7_Peso_11");
        wordsList.add(word);

        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "D3_M6_Est_7_Notas_19", "D3_M6_Est_7_Reps_19", "D3_M6_Est_7_Series_19", "D3_M6_Est_7_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "D3_M6_Est_7_Notas_20", "D3_M6_Est_7_Reps_20", "D3_M6_Est_7_Series_20", "D3_M6_Est_7_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "D3_M6_Est_7_Notas_30", "D3_M6_Est_7_Reps_30", "D3_M6_Est_7_Series_30", "D3_M6_Est_7_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "D3_M6_Est_7_Notas_39", "D3_M6_Est_7_Reps_39", "D3_M6_Est_7_Series_39", "D3_M6_Est_7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "D3_M6_Est_7_Notas_40", "D3_M6_Est_7_Reps_40", "D3_M6_Est_7_Series_40", "D3_M6_Est_7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "D3_M6_Est_7_Notas_67", "D3_M6_Est_7_Reps_67", "D3_M6_Est_7_Series_67", "D3_M6_Est_7_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "D3_M6_Est_7_Notas_68", "D3_M6_Est_7_Reps_68", "D3_M6_Est_7_Series_68", "D3_M6_Est_7_Peso_68");
        wordsList.add(word);

        // From here on, keys use the prefix "D3_M9_" with a running number instead of the exercise
        // number: z02 gets 14, and each later entry adds one, up to 38 for z105.
        word = new Word(Videos.z02, R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02, "D3_M9_Notas_14", "D3_M9_Reps_14", "D3_M9_Series_14", "D3_M9_Peso_14");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03, "D3_M9_Notas_15", "D3_M9_Reps_15", "D3_M9_Series_15", "D3_M9_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08, "D3_M9_Notas_16", "D3_M9_Reps_16", "D3_M9_Series_16", "D3_M9_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.z11, R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11, "D3_M9_Notas_17", "D3_M9_Reps_17", "D3_M9_Series_17", "D3_M9_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15, "D3_M9_Notas_18", "D3_M9_Reps_18", "D3_M9_Series_18", "D3_M9_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18, "D3_M9_Notas_19", "D3_M9_Reps_19", "D3_M9_Series_19", "D3_M9_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22, "D3_M9_Notas_20", "D3_M9_Reps_20", "D3_M9_Series_20", "D3_M9_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23, "D3_M9_Notas_21", "D3_M9_Reps_21", "D3_M9_Series_21", "D3_M9_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.z28, R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28, "D3_M9_Notas_22", "D3_M9_Reps_22", "D3_M9_Series_22", "D3_M9_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34, "D3_M9_Notas_23", "D3_M9_Reps_23", "D3_M9_Series_23", "D3_M9_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37, "D3_M9_Notas_24", "D3_M9_Reps_24", "D3_M9_Series_24", "D3_M9_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40, "D3_M9_Notas_25", "D3_M9_Reps_25", "D3_M9_Series_25", "D3_M9_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49, "D3_M9_Notas_26", "D3_M9_Reps_26", "D3_M9_Series_26", "D3_M9_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50, "D3_M9_Notas_27", "D3_M9_Reps_27", "D3_M9_Series_27", "D3_M9_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z54, R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54, "D3_M9_Notas_28", "D3_M9_Reps_28", "D3_M9_Series_28", "D3_M9_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55, "D3_M9_Notas_29", "D3_M9_Reps_29", "D3_M9_Series_29", "D3_M9_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56, "D3_M9_Notas_30", "D3_M9_Reps_30", "D3_M9_Series_30", "D3_M9_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59, "D3_M9_Notas_31", "D3_M9_Reps_31", "D3_M9_Series_31", "D3_M9_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75, "D3_M9_Notas_32", "D3_M9_Reps_32", "D3_M9_Series_32", "D3_M9_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80, "D3_M9_Notas_33", "D3_M9_Reps_33", "D3_M9_Series_33", "D3_M9_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88, "D3_M9_Notas_34", "D3_M9_Reps_34", "D3_M9_Series_34", "D3_M9_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89, "D3_M9_Notas_35", "D3_M9_Reps_35", "D3_M9_Series_35", "D3_M9_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91, "D3_M9_Notas_36", "D3_M9_Reps_36", "D3_M9_Series_36", "D3_M9_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101, "D3_M9_Notas_37", "D3_M9_Reps_37", "D3_M9_Series_37", "D3_M9_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105, "D3_M9_Notas_38", "D3_M9_Reps_38", "D3_M9_Series_38", "D3_M9_Peso_38");
        wordsList.add(word);
    }

    /**
     * Shows an ad only when all four flags (monthly, biyearly, yearly and pro) read false and an
     * ad has finished loading. If any flag is true, or no ad is ready, the method does nothing and
     * starts no new load.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&!getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&!getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // Displays the ad over the host activity, so the fragment must still be attached
                // when this runs.
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show, so the same ad object is never shown
                // twice; a second click before the next load finishes shows nothing.
                mInterstitialAd = null;
                // Requests the next ad straight away with a fresh request, and the callbacks below
                // refill mInterstitialAd so it is ready for the next click.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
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

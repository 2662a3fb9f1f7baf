/*
 * Fragment that lists one day's exercises in a single column and passes the tapped exercise's
 * details, through the "spWords" preferences, to WordActivity. onCreateView starts loading an
 * interstitial ad, wires the RecyclerView to RecyclerAdapter5 and fills the list. itemClicked
 * saves the chosen Word's fields, opens the next screen, then calls mostrarAnuncioInt, which shows
 * the ad only when no subscription or purchase flag is set and then requests a new one.
 * mInterstitialAd is shared by the load callbacks and the show path; null means no ad is ready.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia5;

import android.app.Activity;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia5.adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Receives RecyclerAdapter5 click callbacks; the position it gets is used as an index into
 * wordsList.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {

    /**
     * Handle to the "spWords" file, assigned in onCreateView; itemClicked depends on it being set
     * first.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Handed to the adapter before prepareWordsList adds any items; created anew on each
     * onCreateView, so rebuilding the view does not duplicate entries.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set by the load callbacks and cleared once shown, so a non-null value is an ad that has
     * loaded and not yet been displayed.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Reads the separate "MyPrfSplits" file that holds the purchase flags; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(
                "MyPrfSplits",
                Context.MODE_PRIVATE);
    }
    /**
     * A missing key reads as false, so an absent flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * Same lookup as the subscription check; the two methods differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest1= new AdRequest.Builder().build();


        // Loading is asynchronous: a click that arrives before onAdLoaded finds mInterstitialAd
        // still null and shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        // itemClicked leaves the selected exercise's fields in this file for the screen it opens.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Activity.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);

        mRecyclerAdapter = new RecyclerAdapter5 (getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays the items out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter, still before the view is returned, so the list is full by the
        // time the view is first shown.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // position must be a valid index into wordsList, or get throws IndexOutOfBoundsException.
        Word selectedItem = wordsList.get(position);
        int word = selectedItem.getWord();
        int partOfSpeech = selectedItem.getPartOfSpeech();
        String gif = selectedItem.getGif();
        int texto = selectedItem.getTexto();
        String notas = selectedItem.getNotas();
        String video = selectedItem.getVideo();
        String reps = selectedItem.getReps();
        String series = selectedItem.getSeries();
        String peso = selectedItem.getPeso();

        // Each click overwrites the same nine keys, so only the latest selection is kept;
        // partOfSpeech is stored under "pos".
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas",  notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously, so the values are already saved when the next line starts
        // WordActivity; its boolean result is ignored.
        mEditor.commit();
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);


        // Runs after startActivity, so any ad appears over the newly opened screen.
        mostrarAnuncioInt();
    }




    /**
     * Builds the 22 entries in display order; the index of each add is the position itemClicked
     * receives. Every entry uses R.string.musculo_7 as its second resource and a gif file named
     * after its exercise.
     */
    private void prepareWordsList() {

        // Z02 is a single variable reused for every entry; each add stores the Word it points to
        // at that moment.
        Word Z02 = new Word(Videos.est_06,R.string.est_06, R.string.musculo_7,"est_06.gif", R.string.Desc_est_06, "D5_M5_Est_6_Notas_06","D5_M5_Est_6_Reps_06","D5_M5_Est_6_Series_06","D5_M5_Est_6_Peso_06");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_26,R.string.est_26, R.string.musculo_7,"est_26.gif", R.string.Desc_est_26, "D5_M5_Est_6_Notas_26","D5_M5_Est_6_Reps_26","D5_M5_Est_6_Series_26","D5_M5_Est_6_Peso_26");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_27,R.string.est_27, R.string.musculo_7,"est_27.gif", R.string.Desc_est_27, "D5_M5_Est_6_Notas_27","D5_M5_Est_6_Reps_27","D5_M5_Est_6_Series_27","D5_M5_Est_6_Peso_27");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_31,R.string.est_31, R.string.musculo_7,"est_31.gif", R.string.Desc_est_31, "D5_M5_Est_6_Notas_31","D5_M5_Est_6_Reps_31","D5_M5_Est_6_Series_31","D5_M5_Est_6_Peso_31");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_32,R.string.est_32, R.string.musculo_7,"est_32.gif", R.string.Desc_est_32, "D5_M5_Est_6_Notas_32","D5_M5_Est_6_Reps_32","D5_M5_Est_6_Series_32","D5_M5_Est_6_Peso_32");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_39,R.string.est_39, R.string.musculo_7,"est_39.gif", R.string.Desc_est_39, "D5_M5_Est_6_Notas_39","D5_M5_Est_6_Reps_39","D5_M5_Est_6_Series_39","D5_M5_Est_6_Peso_39");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_45,R.string.est_45, R.string.musculo_7,"est_45.gif", R.string.Desc_est_45, "D5_M5_Est_6_Notas_45","D5_M5_Est_6_Reps_45","D5_M5_Est_6_Series_45","D5_M5_Est_6_Peso_45");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_46,R.string.est_46, R.string.musculo_7,"est_46.gif", R.string.Desc_est_46, "D5_M5_Est_6_Notas_46","D5_M5_Est_6_Reps_46","D5_M5_Est_6_Series_46","D5_M5_Est_6_Peso_46");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_58,R.string.est_58, R.string.musculo_7,"est_58.gif", R.string.Desc_est_58, "D5_M5_Est_6_Notas_58","D5_M5_Est_6_Reps_58","D5_M5_Est_6_Series_58","D5_M5_Est_6_Peso_58");
        wordsList.add(Z02);

        Z02 = new Word(Videos.est_64,R.string.est_64, R.string.musculo_7,"est_64.gif", R.string.Desc_est_64, "D5_M5_Est_6_Notas_64","D5_M5_Est_6_Reps_64","D5_M5_Est_6_Series_64","D5_M5_Est_6_Peso_64");
        wordsList.add(Z02);

        // From here the last four strings follow a "D5_M7_..." pattern with suffixes 39 through
        // 50, rather than the "D5_M5_Est_6_..." pattern used above.
        Z02 = new Word(Videos.z02,R.string.z02, R.string.musculo_7,"z02.gif", R.string.Desc_z02, "D5_M7_Notas_39","D5_M7_Reps_39","D5_M7_Series_39","D5_M7_Peso_39");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z03,R.string.z03, R.string.musculo_7,"z03.gif", R.string.Desc_z03, "D5_M7_Notas_40","D5_M7_Reps_40","D5_M7_Series_40","D5_M7_Peso_40");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z08,R.string.z08, R.string.musculo_7,"z08.gif", R.string.Desc_z08, "D5_M7_Notas_41","D5_M7_Reps_41","D5_M7_Series_41","D5_M7_Peso_41");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z15,R.string.z15, R.string.musculo_7,"z15.gif", R.string.Desc_z15, "D5_M7_Notas_42","D5_M7_Reps_42","D5_M7_Series_42","D5_M7_Peso_42");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z22,R.string.z22, R.string.musculo_7,"z22.gif", R.string.Desc_z22, "D5_M7_Notas_43","D5_M7_Reps_43","D5_M7_Series_43","D5_M7_Peso_43");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z34,R.string.z34, R.string.musculo_7,"z34.gif", R.string.Desc_z34, "D5_M7_Notas_44","D5_M7_Reps_44","D5_M7_Series_44","D5_M7_Peso_44");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z88,R.string.z88, R.string.musculo_7,"z88.gif", R.string.Desc_z88, "D5_M7_Notas_45","D5_M7_Reps_45","D5_M7_Series_45","D5_M7_Peso_45");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z89,R.string.z89, R.string.musculo_7,"z89.gif", R.string.Desc_z89, "D5_M7_Notas_46","D5_M7_Reps_46","D5_M7_Series_46","D5_M7_Peso_46");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z91,R.string.z91, R.string.musculo_7,"z91.gif", R.string.Desc_z91, "D5_M7_Notas_47","D5_M7_Reps_47","D5_M7_Series_47","D5_M7_Peso_47");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z93,R.string.z93, R.string.musculo_7,"z93.gif", R.string.Desc_z93, "D5_M7_Notas_48","D5_M7_Reps_48","D5_M7_Series_48","D5_M7_Peso_48");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z101,R.string.z101, R.string.musculo_7,"z101.gif", R.string.Desc_z101, "D5_M7_Notas_49","D5_M7_Reps_49","D5_M7_Series_49","D5_M7_Peso_49");
        wordsList.add(Z02);

        Z02 = new Word(Videos.z105,R.string.z105, R.string.musculo_7,"z105.gif", R.string.Desc_z105, "D5_M7_Notas_50","D5_M7_Reps_50","D5_M7_Series_50","D5_M7_Peso_50");
        wordsList.add(Z02);

    }

    /**
     * Shows an ad only when all four flags read false; one true flag from any of the three
     * subscriptions or the pro purchase skips it.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null while no ad has loaded, after a failed load, or right after one was shown; the
            // click then proceeds with no ad and no new request.
            if(mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad cannot be shown twice; the field stays
                // null until the load below succeeds.
                mInterstitialAd = null;
                // Requests the next ad the same way onCreateView does, so a later click can show
                // one once it has loaded.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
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

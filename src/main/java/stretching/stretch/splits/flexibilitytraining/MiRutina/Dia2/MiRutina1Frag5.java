/*
 * Shows a fixed list of exercise entries in a one-column RecyclerView. Tapping an entry stores its
 * fields in the "spWords" preferences, starts WordActivity, and may then show an interstitial ad.
 * The ad is skipped when the "MyPrfSplits" preferences hold a subscription or purchase flag.
 * onCreateView starts ad initialization and the first ad load, wires the adapter and fills the
 * list. The mInterstitialAd field is shared between the asynchronous load callbacks and the click
 * path, and each ad that is shown is cleared and replaced by a new load.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The adapter reports taps through itemClicked, whose position is used directly as an index into
 * wordsList, so the adapter's positions must follow this list's order.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Filled once per onCreateView by prepareWordsList; the order of its adds is the display and
     * click order.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, and set back to null on a failed load or right after the ad is
     * shown; mostrarAnuncioInt shows an ad only when this is non-null.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Mode 0 is the value of Context.MODE_PRIVATE; getActivity() must be non-null here, so calling
     * this while the fragment is detached throws a NullPointerException.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(
                "MyPrfSplits", 0);
    }


    /**
     * Both lookups read the same preferences file and default to false, so a key that was never
     * written counts as not subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives asynchronously, so a tap that comes before onAdLoaded finds the field
        // still null and shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        // A separate preferences file from "MyPrfSplits"; it holds the fields of the most recently
        // tapped entry.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        //inicializando la lista
        wordsList = new ArrayList<>();

        //obteniendo la referencia del Recyclerview
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);

        //creando el adaptador
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        //optimizando el recyclerview
        mRecyclerView.setHasFixedSize(true);

        //Configurando el interface listener del recyclerview
        mRecyclerAdapter.setListener(this);

        //Configurando el Recyclerview
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //configurando el layout manager
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        //configurando el adaptador
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //Poblando el recyclerview con objetos
        prepareWordsList();
        return v;

    }

    @Override
    public void itemClicked(View view, int position) {
        // position must lie between 0 and size-1, otherwise get throws IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int wordInt = word.getWord();
        int posInt = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Every tap writes the same nine keys, so only the last tapped entry remains stored.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word",wordInt);
        mEditor.putInt("pos",posInt);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);

        // commit writes synchronously, so the values are saved before startActivity runs on the
        // next line.
        mEditor.commit();

        startActivity(new Intent(getContext(),WordActivity.class));
        // The ad check runs after the activity launch has been requested, so the tap opens
        // WordActivity whether or not an ad is shown.
        mostrarAnuncioInt();

    }

    /**
     * Adds 22 entries that all share R.string.musculo_7. Each entry gets its own set of four
     * string keys, so values saved under one entry's keys stay separate from the others. For
     * example, position 0 is est_06 and position 10 is z02.
     */
    private void prepareWordsList() {

        // In the first ten entries the key suffix repeats the number in the est_ name, for example
        // est_26 uses "D2_M5_Est_6_Notas_26".
        Word word = new Word(Videos.est_06, R.string.est_06,R.string.musculo_7,"est_06.gif", R.string.Desc_est_06, "D2_M5_Est_6_Notas_06","D2_M5_Est_6_Reps_06","D2_M5_Est_6_Series_06","D2_M5_Est_6_Peso_06");
        wordsList.add(word);

        word = new Word(Videos.est_26, R.string.est_26,R.string.musculo_7,"est_26.gif", R.string.Desc_est_26, "D2_M5_Est_6_Notas_26","D2_M5_Est_6_Reps_26","D2_M5_Est_6_Series_26","D2_M5_Est_6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.est_27, R.string.est_27,R.string.musculo_7,"est_27.gif", R.string.Desc_est_27, "D2_M5_Est_6_Notas_27","D2_M5_Est_6_Reps_27","D2_M5_Est_6_Series_27","D2_M5_Est_6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.est_31, R.string.est_31,R.string.musculo_7,"est_31.gif", R.string.Desc_est_31, "D2_M5_Est_6_Notas_31","D2_M5_Est_6_Reps_31","D2_M5_Est_6_Series_31","D2_M5_Est_6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.est_32, R.string.est_32,R.string.musculo_7,"est_32.gif", R.string.Desc_est_32, "D2_M5_Est_6_Notas_32","D2_M5_Est_6_Reps_32","D2_M5_Est_6_Series_32","D2_M5_Est_6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39,R.string.musculo_7,"est_39.gif", R.string.Desc_est_39, "D2_M5_Est_6_Notas_39","D2_M5_Est_6_Reps_39","D2_M5_Est_6_Series_39","D2_M5_Est_6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45,R.string.musculo_7,"est_45.gif", R.string.Desc_est_45, "D2_M5_Est_6_Notas_45","D2_M5_Est_6_Reps_45","D2_M5_Est_6_Series_45","D2_M5_Est_6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46,R.string.musculo_7,"est_46.gif", R.string.Desc_est_46, "D2_M5_Est_6_Notas_46","D2_M5_Est_6_Reps_46","D2_M5_Est_6_Series_46","D2_M5_Est_6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58,R.string.musculo_7,"est_58.gif", R.string.Desc_est_58, "D2_M5_Est_6_Notas_58","D2_M5_Est_6_Reps_58","D2_M5_Est_6_Series_58","D2_M5_Est_6_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64,R.string.musculo_7,"est_64.gif", R.string.Desc_est_64, "D2_M5_Est_6_Notas_64","D2_M5_Est_6_Reps_64","D2_M5_Est_6_Series_64","D2_M5_Est_6_Peso_64");
        wordsList.add(word);

        // From here the keys switch to the "D2_M7_" pattern and are numbered in sequence from 39
        // to 50, not by the z number, so z02 gets 39 and z105 gets 50.
        word = new Word(Videos.z02, R.string.z02,R.string.musculo_7,"z02.gif", R.string.Desc_z02, "D2_M7_Notas_39","D2_M7_Reps_39","D2_M7_Series_39","D2_M7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03,R.string.musculo_7,"z03.gif", R.string.Desc_z03, "D2_M7_Notas_40","D2_M7_Reps_40","D2_M7_Series_40","D2_M7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08,R.string.musculo_7,"z08.gif", R.string.Desc_z08, "D2_M7_Notas_41","D2_M7_Reps_41","D2_M7_Series_41","D2_M7_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15,R.string.musculo_7,"z15.gif", R.string.Desc_z15, "D2_M7_Notas_42","D2_M7_Reps_42","D2_M7_Series_42","D2_M7_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22,R.string.musculo_7,"z22.gif", R.string.Desc_z22, "D2_M7_Notas_43","D2_M7_Reps_43","D2_M7_Series_43","D2_M7_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34,R.string.musculo_7,"z34.gif", R.string.Desc_z34, "D2_M7_Notas_44","D2_M7_Reps_44","D2_M7_Series_44","D2_M7_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88,R.string.musculo_7,"z88.gif", R.string.Desc_z88, "D2_M7_Notas_45","D2_M7_Reps_45","D2_M7_Series_45","D2_M7_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89,R.string.musculo_7,"z89.gif", R.string.Desc_z89, "D2_M7_Notas_46","D2_M7_Reps_46","D2_M7_Series_46","D2_M7_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91,R.string.musculo_7,"z91.gif", R.string.Desc_z91, "D2_M7_Notas_47","D2_M7_Reps_47","D2_M7_Series_47","D2_M7_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z93, R.string.z93,R.string.musculo_7,"z93.gif", R.string.Desc_z93, "D2_M7_Notas_48","D2_M7_Reps_48","D2_M7_Series_48","D2_M7_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101,R.string.musculo_7,"z101.gif", R.string.Desc_z101, "D2_M7_Notas_49","D2_M7_Reps_49","D2_M7_Series_49","D2_M7_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105,R.string.musculo_7,"z105.gif", R.string.Desc_z105, "D2_M7_Notas_50","D2_M7_Reps_50","D2_M7_Series_50","D2_M7_Peso_50");
        wordsList.add(word);


    }

    /**
     * An ad is eligible only when all four flags are false; any single true flag skips the whole
     * block.
     */
    private void mostrarAnuncioInt() {

        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId))

        {
            // When no ad is loaded, because the load is pending or has failed, nothing happens and
            // no new load is started from this path; only the next onCreateView starts another
            // load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show keeps the same ad object from being shown on
                // a later tap; the load below refills it.
                mInterstitialAd = null;
                // A fresh AdRequest and callback pair that mirrors the one in onCreateView, so
                // each shown ad is followed by exactly one new load attempt.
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

/*
 * Shows one routine's exercises in a single-column RecyclerView and, on a tap, saves the chosen
 * exercise to shared preferences before opening WordActivity. onCreateView starts an interstitial
 * ad load, builds the adapter on wordsList and then fills that list with 22 fixed entries through
 * prepareWordsList. itemClicked reads the tapped entry, writes its fields to the "spWords" file,
 * starts the next screen and then calls mostrarAnuncioInt. That method shows the preloaded ad only
 * when none of the subscription or purchase flags in "MyPrfSplits" are set, and then queues the
 * next ad load.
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's click listener, so each row tap lands in itemClicked with the
 * row's adapter position.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {
    /**
     * A new editor is taken from mSharedPreferences on every click, so this field only holds the
     * editor from the latest tap.
     */
    private SharedPreferences.Editor mEditor;
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * The order of entries added in prepareWordsList is the order of rows, and itemClicked indexes
     * this list with the adapter position.
     */
    private List<Word> wordsList;
    /**
     * Holds the "spWords" file that itemClicked writes the selected exercise into.
     */
    private SharedPreferences mSharedPreferences;
    private RecyclerView mRecyclerView;

    /**
     * Holds at most one ready ad; it is null before the first load finishes, after a failed load
     * and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Mode 0 is the numeric value of Context.MODE_PRIVATE; this is a different file from the
     * "spWords" one used for exercise data.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed and
     * still sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String Item) {
        return getPreferenceObject().getBoolean(Item, false);
    }

    /**
     * Reads the same file with the same false default as getSubscribeItemValueFromPref; only the
     * key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String Item) {
        return getPreferenceObject().getBoolean(Item, false);
    }

    //creamos la vista del fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container,false);

        // The completion callback is empty, and the ad load below is issued right away without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Starts the first ad load as soon as the view is built, so an ad may already be ready by
        // the time the user taps a row.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // After a failed load nothing here retries; mostrarAnuncioInt reloads only
                    // after it has shown an ad, so no further load happens until this view is
                    // created again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        //Obtenemos el archivo con variables
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        //Creamos la lista en la que agregaremos cada uno de los elementos.
        wordsList = new ArrayList<>();


        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        //Definimos el adaptador
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        // Tells the RecyclerView that adapter changes do not alter its own size, which lets it
        // skip a full relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this); // bind the listener
        //Definimos el tipo de animación
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //elegimos a lo largo de cuantas columnas mostraremos nuestros elementos
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // wordsList is filled only after this call, and the adapter was given that same list
        // reference.
        mRecyclerView.setAdapter(mRecyclerAdapter);
        //array que coloca los elementos en su lugar
        prepareWordsList();

        return view;
    }

    //Al hacer clic vamos a obtener la posición actual de la palabra y cargamos todas las variables en el archivo
    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter, so it must be within wordsList; a position past the
        // 22 entries would throw IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int posWord = word.getWord();
        int posPartOfSpeech = word.getPartOfSpeech();
        String posGif = word.getGif();
        int posTexto = word.getTexto();
        String posNotas = word.getNotas();
        String posVideo = word.getVideo();
        String posReps = word.getReps();
        String posSeries = word.getSeries();
        String posPeso = word.getPeso();

        // Overwrites the same nine keys on every tap, so only the last tapped exercise is stored;
        // tapping the first row stores the est_06 entry's values, including its gif name
        // "est_06.gif".
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", posWord);
        mEditor.putInt("pos", posPartOfSpeech);
        mEditor.putString("gif", posGif);
        mEditor.putInt("texto", posTexto);
        mEditor.putString("notas", posNotas);
        mEditor.putString("video", posVideo);
        mEditor.putString("reps", posReps);
        mEditor.putString("series", posSeries);
        mEditor.putString("peso", posPeso);
        // commit writes synchronously, so the values are on disk before the activity below starts;
        // apply would return before the write finished.
        mEditor.commit();

        // The intent carries no extras, so this click hands its data to the next screen only
        // through the "spWords" values written above.
        Intent start = new Intent(getContext(), WordActivity.class);
        startActivity(start);

        // Runs after startActivity, so any ad is shown on top of the screen that was just opened.
        mostrarAnuncioInt();
    }



    //Agregamos los elementos al ArrayList
    private void prepareWordsList() {
        Word word;
        // Every entry passes R.string.musculo_7 as its third argument, and its last four strings
        // are identifiers built from the exercise number, such as the suffix 06 for est_06.
        word = new Word(Videos.est_06 ,R.string.est_06, R.string.musculo_7 ,"est_06.gif", R.string.Desc_est_06, "D7_M5_Est_6_Notas_06", "D7_M5_Est_6_Reps_06", "D7_M5_Est_6_Series_06","D7_M5_Est_6_Peso_06");
        wordsList.add(word);
        word = new Word(Videos.est_26 ,R.string.est_26, R.string.musculo_7 ,"est_26.gif", R.string.Desc_est_26,"D7_M5_Est_6_Notas_26", "D7_M5_Est_6_Reps_26", "D7_M5_Est_6_Series_26","D7_M5_Est_6_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.est_27 ,R.string.est_27, R.string.musculo_7 ,"est_27.gif", R.string.Desc_est_27,"D7_M5_Est_6_Notas_27", "D7_M5_Est_6_Reps_27", "D7_M5_Est_6_Series_27","D7_M5_Est_6_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.est_31 ,R.string.est_31, R.string.musculo_7 ,"est_31.gif", R.string.Desc_est_31,"D7_M5_Est_6_Notas_31", "D7_M5_Est_6_Reps_31", "D7_M5_Est_6_Series_31","D7_M5_Est_6_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.est_32 ,R.string.est_32, R.string.musculo_7 ,"est_32.gif", R.string.Desc_est_32,"D7_M5_Est_6_Notas_32", "D7_M5_Est_6_Reps_32", "D7_M5_Est_6_Series_32","D7_M5_Est_6_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.est_39 ,R.string.est_39, R.string.musculo_7 ,"est_39.gif", R.string.Desc_est_39,"D7_M5_Est_6_Notas_39", "D7_M5_Est_6_Reps_39", "D7_M5_Est_6_Series_39","D7_M5_Est_6_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.est_45 ,R.string.est_45, R.string.musculo_7 ,"est_45.gif", R.string.Desc_est_45,"D7_M5_Est_6_Notas_45", "D7_M5_Est_6_Reps_45", "D7_M5_Est_6_Series_45","D7_M5_Est_6_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.est_46 ,R.string.est_46, R.string.musculo_7 ,"est_46.gif", R.string.Desc_est_46,"D7_M5_Est_6_Notas_46", "D7_M5_Est_6_Reps_46", "D7_M5_Est_6_Series_46","D7_M5_Est_6_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.est_58 ,R.string.est_58, R.string.musculo_7 ,"est_58.gif", R.string.Desc_est_58,"D7_M5_Est_6_Notas_58", "D7_M5_Est_6_Reps_58", "D7_M5_Est_6_Series_58","D7_M5_Est_6_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.est_64 ,R.string.est_64, R.string.musculo_7 ,"est_64.gif", R.string.Desc_est_64,"D7_M5_Est_6_Notas_64", "D7_M5_Est_6_Reps_64", "D7_M5_Est_6_Series_64","D7_M5_Est_6_Peso_64");
        wordsList.add(word);


        // In the z-series entries the identifier suffix runs from 39 to 50 in list order rather
        // than following the exercise number, so z02 gets 39 and z105 gets 50.
        word = new Word(Videos.z02 ,R.string.z02, R.string.musculo_7 ,"z02.gif", R.string.Desc_z02 ,"D7_M7_Notas_39", "D7_M7_Reps_39", "D7_M7_Series_39","D7_M7_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z03 ,R.string.z03, R.string.musculo_7 ,"z03.gif", R.string.Desc_z03,"D7_M7_Notas_40", "D7_M7_Reps_40", "D7_M7_Series_40","D7_M7_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.z08 ,R.string.z08, R.string.musculo_7 ,"z08.gif", R.string.Desc_z08,"D7_M7_Notas_41", "D7_M7_Reps_41", "D7_M7_Series_41","D7_M7_Peso_41");
        wordsList.add(word);
        word = new Word(Videos.z15 ,R.string.z15, R.string.musculo_7 ,"z15.gif", R.string.Desc_z15,"D7_M7_Notas_42", "D7_M7_Reps_42", "D7_M7_Series_42","D7_M7_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z22 ,R.string.z22, R.string.musculo_7 ,"z22.gif", R.string.Desc_z22,"D7_M7_Notas_43", "D7_M7_Reps_43", "D7_M7_Series_43","D7_M7_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z34 ,R.string.z34, R.string.musculo_7 ,"z34.gif", R.string.Desc_z34,"D7_M7_Notas_44", "D7_M7_Reps_44", "D7_M7_Series_44","D7_M7_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z88 ,R.string.z88, R.string.musculo_7 ,"z88.gif", R.string.Desc_z88,"D7_M7_Notas_45", "D7_M7_Reps_45", "D7_M7_Series_45","D7_M7_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.z89 ,R.string.z89, R.string.musculo_7 ,"z89.gif", R.string.Desc_z89,"D7_M7_Notas_46", "D7_M7_Reps_46", "D7_M7_Series_46","D7_M7_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.z91 ,R.string.z91, R.string.musculo_7 ,"z91.gif", R.string.Desc_z91,"D7_M7_Notas_47", "D7_M7_Reps_47", "D7_M7_Series_47","D7_M7_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.z93 ,R.string.z93, R.string.musculo_7 ,"z93.gif", R.string.Desc_z93,"D7_M7_Notas_48", "D7_M7_Reps_48", "D7_M7_Series_48","D7_M7_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.z101 ,R.string.z101, R.string.musculo_7 ,"z101.gif", R.string.Desc_z101,"D7_M7_Notas_49", "D7_M7_Reps_49", "D7_M7_Series_49","D7_M7_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.z105 ,R.string.z105, R.string.musculo_7 ,"z105.gif", R.string.Desc_z105,"D7_M7_Notas_50", "D7_M7_Reps_50", "D7_M7_Series_50","D7_M7_Peso_50");
        wordsList.add(word);


    }

    /**
     * Shows the ad only if all four flags (monthly, biyearly, yearly and pro) are false; any
     * single true flag skips the ad and leaves mInterstitialAd untouched.
     */
    private void mostrarAnuncioInt(){
        //Si el user ya ha subscrito no mostraremos el add de lo contrario se mostrará
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&& !getSubscribeItemValueFromPref(SubsActivity.yearlyId)&& !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // If no ad has finished loading yet, the tap simply shows nothing, and no new load is
            // started here.
            if (mInterstitialAd != null) {
                // Clearing the field right after showing means a quick second tap cannot show the
                // same ad again while the next one is still loading.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // Loads a fresh ad with a new request after each show, so ads are preloaded one at
                // a time and each tap can use the one loaded after the previous show.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed reload leaves the field null, so later taps show no ad
                                // and, because this branch needs a non-null ad, no further reload
                                // is attempted from here.
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

}

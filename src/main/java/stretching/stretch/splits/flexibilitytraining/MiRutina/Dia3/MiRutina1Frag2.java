/*
 * Lists a fixed set of 39 stretch entries in a single-column RecyclerView, and on a tap writes the
 * chosen entry's fields to the "spWords" preferences file, then opens WordActivity. The Intent
 * carries no extras, so the entry reaches the next screen only through those stored values. An
 * interstitial ad is loaded when the view is created and held in a field. After a tap it is shown
 * only if none of the subscription or purchase flags in "MyPrfSplits" is true. Each ad instance is
 * shown once, then dropped, and a new one starts loading.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3;

import android.annotation.SuppressLint;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.adapter.RecyclerAdapter2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's click listener, so taps on rows arrive in itemClicked with the
 * row position.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener{

    /**
     * Set up in onCreateView; it uses a one-column grid layout.
     */
    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * Filled once by prepareWordsList; itemClicked indexes it by the clicked adapter position.
     */
    private List<Word> wordsList;
    /**
     * Null until a load succeeds, and null again after a failed load or right after the ad is
     * shown, so the null check in mostrarAnuncioInt skips showing when no ad is ready.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Points at the "spWords" file; the editor below writes the tapped entry's fields into it.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is Context.MODE_PRIVATE. This file is separate from "spWords" and holds only the
     * boolean flags checked before showing an ad.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Returns false when the key has never been stored, so a user with no recorded subscription is
     * treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName){
        //itemName is the item we are checking
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Same lookup as above on the same file, also false when absent; used for the one-off purchase
     * key.
     */
    public boolean getPurchaseItemValueFromPref(String itemName){
        //itemName is the item we are checking
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Fragments are re-created by the framework through a no-argument constructor, so this one
     * must stay public and empty.
     */
    public MiRutina1Frag2() {
        // Required empty public constructor
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The empty completion listener means nothing waits on this call; the ad load below starts
        // right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The first ad is requested as soon as the view is built, so one may already be loaded by
        // the time the user taps a row.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Callbacks arrive later, after onCreateView has returned, so the field is
                        // the only way the loaded ad reaches mostrarAnuncioInt.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure makes the next tap skip the ad instead of
                        // showing a stale one.
                        mInterstitialAd = null;
                    }
                });

        // Written on each tap and read by nothing else in this class; it acts as the handoff to
        // the next screen.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        // The adapter is given wordsList while it is still empty; prepareWordsList fills it a few
        // lines later, before the view is returned.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        mRecyclerView.setHasFixedSize(true);

        // Without this call, taps would not reach itemClicked and nothing would be stored or
        // opened.
        mRecyclerAdapter.setListener(this);

        // set the default item animator on the recyclerview
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 makes the grid a plain vertical list, one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Called once per view creation, after wordsList is created, so a re-created view starts
        // from a fresh list of 39 entries.
        prepareWordsList();

        return view;
    }

    /**
     * The position is used directly as an index into wordsList, so it must lie in 0..38. For
     * example, tapping the first row reads mWord1, and a position outside that range would throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {

        // to get the info of the word clicked
        Word word = wordsList.get(position);

        // save the word id to send to the wordActivity
        int defaultWord = word.getWord();

        // save the partOfSpeech id to send to the wordActivity
        int pos = word.getPartOfSpeech();

        // save the gif asset
        String gifImage = word.getGif();

        // save the description resource
        int defaultDescId = word.getTexto();

        // save the notas key
        String defaultNotas = word.getNotas();

        // The video, reps, series and peso values are copied as they come from the Word, with no
        // checks; a null string is stored under its key.
        String mVideo = word.getVideo();

        String mReps = word.getReps();

        String mSeries = word.getSeries();

        String mPeso = word.getPeso();

        // Save data in shared Preferences
        mEditor = mSharedPreferences.edit();

        // Each value goes under a fixed key ("word", "pos", "gif", and so on), so every tap
        // overwrites the previous entry's values instead of adding new ones.
        mEditor.putInt("word", defaultWord);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gifImage);
        mEditor.putInt("texto", defaultDescId);
        mEditor.putString("notas", defaultNotas);
        mEditor.putString("video", mVideo);

        // Reps, series and peso are stored the same way as the fields above, under their own fixed
        // keys.
        mEditor.putString("reps", mReps);
        mEditor.putString("series", mSeries);
        mEditor.putString("peso", mPeso);

        // commit() writes synchronously before returning, so the values are on disk before
        // WordActivity is started on the next lines.
        mEditor.commit();

        // start the WordActivity to display data
        Intent clicker = new Intent(getContext(), WordActivity.class);
        // The ad check runs after startActivity, so a shown interstitial appears over the newly
        // opened screen.
        startActivity(clicker);

        // to present the interstitial ad
        mostrarAnuncioInt();

    }

    /**
     * Each entry is built from a video field, a name and description string resource, the same
     * muscle string resource, a gif file name, and four string keys, then appended. The list order
     * here is the on-screen order and also fixes which position maps to which entry in
     * itemClicked.
     */
    private void prepareWordsList(){

        // The first 32 entries use keys in the "D3_M2_Est_2_..._NN" form, where NN repeats the
        // entry's own number. For mWord1 this gives "D3_M2_Est_2_Notas_03".
        Word mWord1 = new Word(Videos.est_03, R.string.est_03,
                R.string.musculo_2, "est_03.gif", R.string.Desc_est_03,
                "D3_M2_Est_2_Notas_03","D3_M2_Est_2_Reps_03","D3_M2_Est_2_Series_03","D3_M2_Est_2_Peso_03");
        wordsList.add(mWord1);

        Word mWord2 = new Word(Videos.est_04, R.string.est_04,
                R.string.musculo_2, "est_04.gif", R.string.Desc_est_04,
                "D3_M2_Est_2_Notas_04","D3_M2_Est_2_Reps_04","D3_M2_Est_2_Series_04","D3_M2_Est_2_Peso_04");
        wordsList.add(mWord2);

        Word mWord3 = new Word(Videos.est_05, R.string.est_05,
                R.string.musculo_2, "est_05.gif", R.string.Desc_est_05,
                "D3_M2_Est_2_Notas_05","D3_M2_Est_2_Reps_05","D3_M2_Est_2_Series_05","D3_M2_Est_2_Peso_05");
        wordsList.add(mWord3);

        Word mWord4 = new Word(Videos.est_07, R.string.est_07,
                R.string.musculo_2, "est_07.gif", R.string.Desc_est_07,
                "D3_M2_Est_2_Notas_07","D3_M2_Est_2_Reps_07","D3_M2_Est_2_Series_07","D3_M2_Est_2_Peso_07");
        wordsList.add(mWord4);

        Word mWord5 = new Word(Videos.est_14, R.string.est_14,
                R.string.musculo_2, "est_14.gif", R.string.Desc_est_14,
                "D3_M2_Est_2_Notas_14","D3_M2_Est_2_Reps_14","D3_M2_Est_2_Series_14","D3_M2_Est_2_Peso_14");
        wordsList.add(mWord5);

        Word mWord6 = new Word(Videos.est_28, R.string.est_28,
                R.string.musculo_2, "est_28.gif", R.string.Desc_est_28,
                "D3_M2_Est_2_Notas_28","D3_M2_Est_2_Reps_28","D3_M2_Est_2_Series_28","D3_M2_Est_2_Peso_28");
        wordsList.add(mWord6);

        Word mWord7 = new Word(Videos.est_29, R.string.est_29,
                R.string.musculo_2, "est_29.gif", R.string.Desc_est_29,
                "D3_M2_Est_2_Notas_29","D3_M2_Est_2_Reps_29","D3_M2_Est_2_Series_29","D3_M2_Est_2_Peso_29");
        wordsList.add(mWord7);

        Word mWord8 = new Word(Videos.est_30, R.string.est_30,
                R.string.musculo_2, "est_30.gif", R.string.Desc_est_30,
                "D3_M2_Est_2_Notas_30","D3_M2_Est_2_Reps_30","D3_M2_Est_2_Series_30","D3_M2_Est_2_Peso_30");
        wordsList.add(mWord8);

        Word mWord9 = new Word(Videos.est_33, R.string.est_33,
                R.string.musculo_2, "est_33.gif", R.string.Desc_est_33,
                "D3_M2_Est_2_Notas_33","D3_M2_Est_2_Reps_33","D3_M2_Est_2_Series_33","D3_M2_Est_2_Peso_33");
        wordsList.add(mWord9);

        Word mWord10 = new Word(Videos.est_34, R.string.est_34,
                R.string.musculo_2, "est_34.gif", R.string.Desc_est_34,
                "D3_M2_Est_2_Notas_34","D3_M2_Est_2_Reps_34","D3_M2_Est_2_Series_34","D3_M2_Est_2_Peso_34");
        wordsList.add(mWord10);

        Word mWord11 = new Word(Videos.est_35, R.string.est_35,
                R.string.musculo_2, "est_35.gif", R.string.Desc_est_35,
                "D3_M2_Est_2_Notas_35","D3_M2_Est_2_Reps_35","D3_M2_Est_2_Series_35","D3_M2_Est_2_Peso_35");
        wordsList.add(mWord11);

        Word mWord12 = new Word(Videos.est_36, R.string.est_36,
                R.string.musculo_2, "est_36.gif", R.string.Desc_est_36,
                "D3_M2_Est_2_Notas_36","D3_M2_Est_2_Reps_36","D3_M2_Est_2_Series_36","D3_M2_Est_2_Peso_36");
        wordsList.add(mWord12);

        Word mWord13 = new Word(Videos.est_37, R.string.est_37,
                R.string.musculo_2, "est_37.gif", R.string.Desc_est_37,
                "D3_M2_Est_2_Notas_37","D3_M2_Est_2_Reps_37","D3_M2_Est_2_Series_37","D3_M2_Est_2_Peso_37");
        wordsList.add(mWord13);

        Word mWord14 = new Word(Videos.est_38, R.string.est_38,
                R.string.musculo_2, "est_38.gif", R.string.Desc_est_38,
                "D3_M2_Est_2_Notas_38","D3_M2_Est_2_Reps_38","D3_M2_Est_2_Series_38","D3_M2_Est_2_Peso_38");
        wordsList.add(mWord14);

        Word mWord15 = new Word(Videos.est_40, R.string.est_40,
                R.string.musculo_2, "est_40.gif", R.string.Desc_est_40,
                "D3_M2_Est_2_Notas_40","D3_M2_Est_2_Reps_40","D3_M2_Est_2_Series_40","D3_M2_Est_2_Peso_40");
        wordsList.add(mWord15);

        Word mWord16 = new Word(Videos.est_45, R.string.est_45,
                R.string.musculo_2, "est_45.gif", R.string.Desc_est_45,
                "D3_M2_Est_2_Notas_45","D3_M2_Est_2_Reps_45","D3_M2_Est_2_Series_45","D3_M2_Est_2_Peso_45");
        wordsList.add(mWord16);

        Word mWord17 = new Word(Videos.est_46, R.string.est_46,
                R.string.musculo_2, "est_46.gif", R.string.Desc_est_46,
                "D3_M2_Est_2_Notas_46","D3_M2_Est_2_Reps_46","D3_M2_Est_2_Series_46","D3_M2_Est_2_Peso_46");
        wordsList.add(mWord17);

        Word mWord18 = new Word(Videos.est_48, R.string.est_48,
                R.string.musculo_2, "est_48.gif", R.string.Desc_est_48,
                "D3_M2_Est_2_Notas_48","D3_M2_Est_2_Reps_48","D3_M2_Est_2_Series_48","D3_M2_Est_2_Peso_48");
        wordsList.add(mWord18);

        Word mWord19 = new Word(Videos.est_52, R.string.est_52,
                R.string.musculo_2, "est_52.gif", R.string.Desc_est_52,
                "D3_M2_Est_2_Notas_52","D3_M2_Est_2_Reps_52","D3_M2_Est_2_Series_52","D3_M2_Est_2_Peso_52");
        wordsList.add(mWord19);

        Word mWord20 = new Word(Videos.est_55, R.string.est_55,
                R.string.musculo_2, "est_55.gif", R.string.Desc_est_55,
                "D3_M2_Est_2_Notas_55","D3_M2_Est_2_Reps_55","D3_M2_Est_2_Series_55","D3_M2_Est_2_Peso_55");
        wordsList.add(mWord20);

        Word mWord21 = new Word(Videos.est_58, R.string.est_58,
                R.string.musculo_2, "est_58.gif", R.string.Desc_est_58,
                "D3_M2_Est_2_Notas_58","D3_M2_Est_2_Reps_58","D3_M2_Est_2_Series_58","D3_M2_Est_2_Peso_58");
        wordsList.add(mWord21);

        Word mWord22 = new Word(Videos.est_63, R.string.est_63,
                R.string.musculo_2, "est_63.gif", R.string.Desc_est_63,
                "D3_M2_Est_2_Notas_63","D3_M2_Est_2_Reps_63","D3_M2_Est_2_Series_63","D3_M2_Est_2_Peso_63");
        wordsList.add(mWord22);

        Word mWord23 = new Word(Videos.est_64, R.string.est_64,
                R.string.musculo_2, "est_64.gif", R.string.Desc_est_64,
                "D3_M2_Est_2_Notas_64","D3_M2_Est_2_Reps_64","D3_M2_Est_2_Series_64","D3_M2_Est_2_Peso_64");
        wordsList.add(mWord23);

        Word mWord24 = new Word(Videos.est_70, R.string.est_70,
                R.string.musculo_2, "est_70.gif", R.string.Desc_est_70,
                "D3_M2_Est_2_Notas_70","D3_M2_Est_2_Reps_70","D3_M2_Est_2_Series_70","D3_M2_Est_2_Peso_70");
        wordsList.add(mWord24);

        Word mWord25 = new Word(Videos.est_71, R.string.est_71,
                R.string.musculo_2, "est_71.gif", R.string.Desc_est_71,
                "D3_M2_Est_2_Notas_71","D3_M2_Est_2_Reps_71","D3_M2_Est_2_Series_71","D3_M2_Est_2_Peso_71");
        wordsList.add(mWord25);

        Word mWord26 = new Word(Videos.est_72, R.string.est_72,
                R.string.musculo_2, "est_72.gif", R.string.Desc_est_72,
                "D3_M2_Est_2_Notas_72","D3_M2_Est_2_Reps_72","D3_M2_Est_2_Series_72","D3_M2_Est_2_Peso_72");
        wordsList.add(mWord26);

        Word mWord27 = new Word(Videos.est_73, R.string.est_73,
                R.string.musculo_2, "est_73.gif", R.string.Desc_est_73,
                "D3_M2_Est_2_Notas_73","D3_M2_Est_2_Reps_73","D3_M2_Est_2_Series_73","D3_M2_Est_2_Peso_73");
        wordsList.add(mWord27);

        Word mWord28 = new Word(Videos.est_74, R.string.est_74,
                R.string.musculo_2, "est_74.gif", R.string.Desc_est_74,
                "D3_M2_Est_2_Notas_74","D3_M2_Est_2_Reps_74","D3_M2_Est_2_Series_74","D3_M2_Est_2_Peso_74");
        wordsList.add(mWord28);

        Word mWord29 = new Word(Videos.est_75, R.string.est_75,
                R.string.musculo_2, "est_75.gif", R.string.Desc_est_75,
                "D3_M2_Est_2_Notas_75","D3_M2_Est_2_Reps_75","D3_M2_Est_2_Series_75","D3_M2_Est_2_Peso_75");
        wordsList.add(mWord29);

        Word mWord30 = new Word(Videos.est_76, R.string.est_76,
                R.string.musculo_2, "est_76.gif", R.string.Desc_est_76,
                "D3_M2_Est_2_Notas_76","D3_M2_Est_2_Reps_76","D3_M2_Est_2_Series_76","D3_M2_Est_2_Peso_76");
        wordsList.add(mWord30);

        Word mWord31 = new Word(Videos.est_77, R.string.est_77,
                R.string.musculo_2, "est_77.gif", R.string.Desc_est_77,
                "D3_M2_Est_2_Notas_77","D3_M2_Est_2_Reps_77","D3_M2_Est_2_Series_77","D3_M2_Est_2_Peso_77");
        wordsList.add(mWord31);

        Word mWord32 = new Word(Videos.est_78, R.string.est_78,
                R.string.musculo_2, "est_78.gif", R.string.Desc_est_78,
                "D3_M2_Est_2_Notas_78","D3_M2_Est_2_Reps_78","D3_M2_Est_2_Series_78","D3_M2_Est_2_Peso_78");
        wordsList.add(mWord32);

        // From here on, the keys drop the "Est_2" part and use a running number instead. mWord33
        // gets "D3_M2_Notas_32", through to mWord39 with "_38". Because of the missing "Est_2"
        // part, these keys cannot equal any of the first 32.
        Word mWord33 = new Word(Videos.z18, R.string.z18,
                R.string.musculo_2, "z18.gif", R.string.Desc_z18,
                "D3_M2_Notas_32","D3_M2_Reps_32","D3_M2_Series_32","D3_M2_Peso_32");
        wordsList.add(mWord33);

        Word mWord34 = new Word(Videos.z34, R.string.z34,
                R.string.musculo_2, "z34.gif", R.string.Desc_z34,
                "D3_M2_Notas_33","D3_M2_Reps_33","D3_M2_Series_33","D3_M2_Peso_33");
        wordsList.add(mWord34);

        Word mWord35 = new Word(Videos.z56, R.string.z56,
                R.string.musculo_2, "z56.gif", R.string.Desc_z56,
                "D3_M2_Notas_34","D3_M2_Reps_34","D3_M2_Series_34","D3_M2_Peso_34");
        wordsList.add(mWord35);

        Word mWord36 = new Word(Videos.z59, R.string.z59,
                R.string.musculo_2, "z59.gif", R.string.Desc_z59,
                "D3_M2_Notas_35","D3_M2_Reps_35","D3_M2_Series_35","D3_M2_Peso_35");
        wordsList.add(mWord36);

        Word mWord37 = new Word(Videos.z86, R.string.z86,
                R.string.musculo_2, "z86.gif", R.string.Desc_z86,
                "D3_M2_Notas_36","D3_M2_Reps_36","D3_M2_Series_36","D3_M2_Peso_36");
        wordsList.add(mWord37);

        Word mWord38 = new Word(Videos.z100, R.string.z100,
                R.string.musculo_2, "z100.gif", R.string.Desc_z100,
                "D3_M2_Notas_37","D3_M2_Reps_37","D3_M2_Series_37","D3_M2_Peso_37");
        wordsList.add(mWord38);

        Word mWord39 = new Word(Videos.z101, R.string.z101,
                R.string.musculo_2, "z101.gif", R.string.Desc_z101,
                "D3_M2_Notas_38","D3_M2_Reps_38","D3_M2_Series_38","D3_M2_Peso_38");
        // This is the last append, leaving 39 entries at positions 0 to 38.
        wordsList.add(mWord39);

    }

    /**
     * Shows the current interstitial unless a subscription or purchase flag is set. The ad is
     * passed to show only once; the field is then cleared and a replacement requested.
     */
    private void mostrarAnuncioInt() {
        // The four checks are OR-ed, so any one true flag suppresses the ad. Keys never stored
        // read as false, so a fresh install always reaches the ad branch.
        if (getSubscribeItemValueFromPref((SubsActivity.monthlyId)) ||
                getSubscribeItemValueFromPref((SubsActivity.biyearlyId)) ||
                getSubscribeItemValueFromPref((SubsActivity.yearlyId)) ||
                getPurchaseItemValueFromPref((SubsActivity.proId))){
            // Returning here also skips the reload below, so no new ad is requested while the user
            // holds any of these flags.
            return;
        }
        // If no ad has finished loading yet, or the last load failed, this tap shows nothing and
        // starts no new request.
        if (mInterstitialAd != null) {
            // show takes the host activity; the tap handler has just started WordActivity, and the
            // ad is shown from this fragment's activity.
            mInterstitialAd.show(getActivity());
            // Clearing the field right after showing keeps the same ad object from being shown
            // twice if the user taps again before the reload finishes.
            mInterstitialAd = null;
            // The reload uses the same ad unit string resource as onCreateView, with a fresh
            // request.
            InterstitialAd.load(getContext(),
                    getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // This replaces the cleared field, so the next eligible tap can show
                            // an ad again.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // On failure the field stays null, so later taps skip the ad until the
                            // view is re-created and onCreateView loads again.
                            mInterstitialAd = null;
                        }
                    });
        }
    }
}

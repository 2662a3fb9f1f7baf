/*
 * A fragment that shows a fixed list of 34 exercise entries in a single-column RecyclerView and
 * also loads an interstitial ad. When an entry is tapped, itemClicked copies that entry's fields
 * into the "spWords" preferences under fixed keys and starts WordActivity with no extras, so the
 * selection reaches it only through that store. It then calls mostrarAnuncioInt, which shows the
 * loaded ad only if no subscription or purchase flag in "MyPrfSplits" is set, and afterwards
 * requests a replacement. The ad reference is shared by the load callbacks, which run
 * asynchronously, and by that display method.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1.Adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag6 extends Fragment implements  RecyclerAdapter6.ClickListener  {
    private RecyclerView mRecyclerView;
    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * Filled once by prepareWordsList; list order equals on-screen order, so adapter positions
     * index straight into it.
     */
    private List<Word> wordsList;
    /**
     * The "spWords" store used to pass the tapped entry onward; assigned in onCreateView, so
     * itemClicked depends on the view having been created first.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load callback succeeds, and set back to null after each show so one ad is never
     * shown twice.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Uses getActivity(), which returns null while the fragment is detached, so callers need an
     * attached fragment.
     */
    private SharedPreferences  getPreferenceObject()
    {
        return getActivity().getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }
    /**
     * Same lookup as the subscription check; an absent purchase key also yields false.
     */
    public boolean getPurchaseItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }
    /**
     * Starts SDK setup and the first ad load, wires the RecyclerView to this fragment, and fills
     * the list before the view is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //InicializarAnuncio
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // CarcarAnuncio
        AdRequest adRequest=new AdRequest.Builder().build();
        // The result arrives later through the callback; until onAdLoaded runs, mInterstitialAd
        // stays null and a tap shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        mSharedPreferences = getActivity().getSharedPreferences("spWords",
                Context.MODE_PRIVATE);
        // The same list object is handed to the adapter and is only filled at the end of this
        // method by prepareWordsList.
        wordsList = new ArrayList<>();
        mRecyclerView =(RecyclerView)view. findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment so that taps in the adapter are routed to itemClicked with the
        // tapped position.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one column, so the grid lays out entries as a plain vertical
        // list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();
        return view;

    }
    @Override
    public void itemClicked(View view, int position) {
        // The position indexes wordsList directly and must lie between 0 and 33; for example,
        // position 0 reads the est_10 entry and position 33 reads z105.
        int word = wordsList.get(position).getWord();
        int pos = wordsList.get(position).getPartOfSpeech();
        String gif = wordsList.get(position).getGif();
        int texto = wordsList.get(position).getTexto();
        String notas = wordsList.get(position).getNotas();
        String video = wordsList.get(position).getVideo();
        String reps = wordsList.get(position).getReps();
        String series = wordsList.get(position).getSeries();
        String peso = wordsList.get(position).getPeso();

        // Every field is written under the same fixed keys each time, so a tap replaces the values
        // left by the previous selection; the "pos" key stores the getPartOfSpeech value.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif  );
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit() writes synchronously, so the values are already stored by the time WordActivity
        // is launched on the next line.
        mEditor.commit();

        // No extras are attached; the entry's data travels only through the "spWords" store
        // written above.
        startActivity(new Intent(getContext(),WordActivity.class));
        // Runs after the activity has started, so any ad appears on top of the newly opened
        // screen.
        mostrarAnuncioInt();
    }

    /**
     * Appends entries, so calling it again would duplicate them. Each entry takes a Videos
     * constant, a name string, R.string.musculo_13 in every case, a gif file named after the
     * exercise, a description string, and four key-like strings.
     */
    private void prepareWordsList() {
        // In the first nine entries the trailing number of the four strings matches the exercise
        // number, as in est_10 with suffix 10 and est_68 with suffix 68, all under the D1_M6_Est_7
        // prefix.
        Word word=new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "D1_M6_Est_7_Notas_10","D1_M6_Est_7_Reps_10","D1_M6_Est_7_Series_10","D1_M6_Est_7_Peso_10");
        wordsList.add(word);
        word=new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "D1_M6_Est_7_Notas_11","D1_M6_Est_7_Reps_11","D1_M6_Est_7_Series_11","D1_M6_Est_7_Peso_11");
        wordsList.add(word);
        word=new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "D1_M6_Est_7_Notas_19","D1_M6_Est_7_Reps_19","D1_M6_Est_7_Series_19","D1_M6_Est_7_Peso_19");
        wordsList.add(word);
        word=new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "D1_M6_Est_7_Notas_20","D1_M6_Est_7_Reps_20","D1_M6_Est_7_Series_20","D1_M6_Est_7_Peso_20");
        wordsList.add(word);
        word=new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "D1_M6_Est_7_Notas_30","D1_M6_Est_7_Reps_30","D1_M6_Est_7_Series_30","D1_M6_Est_7_Peso_30");
        wordsList.add(word);
        word=new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "D1_M6_Est_7_Notas_39","D1_M6_Est_7_Reps_39","D1_M6_Est_7_Series_39","D1_M6_Est_7_Peso_39");
        wordsList.add(word);
        word=new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "D1_M6_Est_7_Notas_40","D1_M6_Est_7_Reps_40","D1_M6_Est_7_Series_40","D1_M6_Est_7_Peso_40");
        wordsList.add(word);
        word=new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "D1_M6_Est_7_Notas_67","D1_M6_Est_7_Reps_67","D1_M6_Est_7_Series_67","D1_M6_Est_7_Peso_67");
        wordsList.add(word);
        word=new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "D1_M6_Est_7_Notas_68","D1_M6_Est_7_Reps_68","D1_M6_Est_7_Series_68","D1_M6_Est_7_Peso_68");
        wordsList.add(word);
        // From this entry on, the four strings use the D1_M9 prefix with a running counter instead
        // of the exercise number: z02 gets 14, z03 gets 15, and so on through z105 with 38, which
        // covers 25 entries.
        word=new Word(Videos.z02, R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02, "D1_M9_Notas_14","D1_M9_Reps_14","D1_M9_Series_14","D1_M9_Peso_14");
        wordsList.add(word);
        word=new Word(Videos.z03, R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03, "D1_M9_Notas_15","D1_M9_Reps_15","D1_M9_Series_15","D1_M9_Peso_15");
        wordsList.add(word);
        word=new Word(Videos.z08, R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08, "D1_M9_Notas_16","D1_M9_Reps_16","D1_M9_Series_16","D1_M9_Peso_16");
        wordsList.add(word);
        word=new Word(Videos.z11, R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11, "D1_M9_Notas_17","D1_M9_Reps_17","D1_M9_Series_17","D1_M9_Peso_17");
        wordsList.add(word);
        word=new Word(Videos.z15, R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15, "D1_M9_Notas_18","D1_M9_Reps_18","D1_M9_Series_18","D1_M9_Peso_18");
        wordsList.add(word);
        word=new Word(Videos.z18, R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18, "D1_M9_Notas_19","D1_M9_Reps_19","D1_M9_Series_19","D1_M9_Peso_19");
        wordsList.add(word);
        word=new Word(Videos.z22, R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22, "D1_M9_Notas_20","D1_M9_Reps_20","D1_M9_Series_20","D1_M9_Peso_20");
        wordsList.add(word);
        word=new Word(Videos.z23, R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23, "D1_M9_Notas_21","D1_M9_Reps_21","D1_M9_Series_21","D1_M9_Peso_21");
        wordsList.add(word);
        word=new Word(Videos.z28, R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28, "D1_M9_Notas_22","D1_M9_Reps_22","D1_M9_Series_22","D1_M9_Peso_22");
        wordsList.add(word);
        word=new Word(Videos.z34, R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34, "D1_M9_Notas_23","D1_M9_Reps_23","D1_M9_Series_23","D1_M9_Peso_23");
        wordsList.add(word);
        word=new Word(Videos.z37, R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37, "D1_M9_Notas_24","D1_M9_Reps_24","D1_M9_Series_24","D1_M9_Peso_24");
        wordsList.add(word);
        word=new Word(Videos.z40, R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40, "D1_M9_Notas_25","D1_M9_Reps_25","D1_M9_Series_25","D1_M9_Peso_25");
        wordsList.add(word);
        word=new Word(Videos.z49, R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49, "D1_M9_Notas_26","D1_M9_Reps_26","D1_M9_Series_26","D1_M9_Peso_26");
        wordsList.add(word);
        word=new Word(Videos.z50, R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50, "D1_M9_Notas_27","D1_M9_Reps_27","D1_M9_Series_27","D1_M9_Peso_27");
        wordsList.add(word);
        word=new Word(Videos.z54, R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54, "D1_M9_Notas_28","D1_M9_Reps_28","D1_M9_Series_28","D1_M9_Peso_28");
        wordsList.add(word);
        word=new Word(Videos.z55, R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55, "D1_M9_Notas_29","D1_M9_Reps_29","D1_M9_Series_29","D1_M9_Peso_29");
        wordsList.add(word);
        word=new Word(Videos.z56, R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56, "D1_M9_Notas_30","D1_M9_Reps_30","D1_M9_Series_30","D1_M9_Peso_30");
        wordsList.add(word);
        word=new Word(Videos.z59, R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59, "D1_M9_Notas_31","D1_M9_Reps_31","D1_M9_Series_31","D1_M9_Peso_31");
        wordsList.add(word);
        word=new Word(Videos.z75, R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75, "D1_M9_Notas_32","D1_M9_Reps_32","D1_M9_Series_32","D1_M9_Peso_32");
        wordsList.add(word);
        word=new Word(Videos.z80, R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80, "D1_M9_Notas_33","D1_M9_Reps_33","D1_M9_Series_33","D1_M9_Peso_33");
        wordsList.add(word);
        word=new Word(Videos.z88, R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88, "D1_M9_Notas_34","D1_M9_Reps_34","D1_M9_Series_34","D1_M9_Peso_34");
        wordsList.add(word);
        word=new Word(Videos.z89, R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89, "D1_M9_Notas_35","D1_M9_Reps_35","D1_M9_Series_35","D1_M9_Peso_35");
        wordsList.add(word);
        word=new Word(Videos.z91, R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91, "D1_M9_Notas_36","D1_M9_Reps_36","D1_M9_Series_36","D1_M9_Peso_36");
        wordsList.add(word);
        word=new Word(Videos.z101, R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101, "D1_M9_Notas_37","D1_M9_Reps_37","D1_M9_Series_37","D1_M9_Peso_37");
        wordsList.add(word);
        word=new Word(Videos.z105, R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105, "D1_M9_Notas_38","D1_M9_Reps_38","D1_M9_Series_38","D1_M9_Peso_38");
        wordsList.add(word);


    }
    /**
     * Shows an ad only when all four flags read false and an ad has finished loading; otherwise it
     * does nothing.
     */
    private void mostrarAnuncioInt(){
        // The outer if has no braces, so the nested if below is its whole body.
        if(!(this.getSubscribeItemValueFromPref(SubsActivity.monthlyId) || this.getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || this.getSubscribeItemValueFromPref(SubsActivity.yearlyId)||this.getPurchaseItemValueFromPref(SubsActivity.proId)))
            if (mInterstitialAd != null ) {
                mInterstitialAd.show(this.getActivity());
                // Clearing the reference before reloading means a second tap, arriving before the
                // new load completes, finds null and shows nothing.
                mInterstitialAd = null;
                // The new request is made only inside this branch, so if a load fails,
                // mInterstitialAd stays null and no later call here requests another ad.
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

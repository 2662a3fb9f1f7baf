/*
 * Shows a fixed single-column list of exercises and opens a detail screen when one is tapped.
 * onCreateView preloads an interstitial ad, wires RecyclerAdapter1 to wordsList and fills that
 * list through prepareWordsList; the adapter reports taps back through itemClicked. itemClicked
 * copies the tapped Word's fields into the "spWords" preferences, starts WordActivity, then calls
 * mostrarAnuncioInt. mInterstitialAd is shared between the load callbacks and mostrarAnuncioInt,
 * and null there means no ad is ready to show.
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1.Adapter.RecyclerAdapter1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registered as the adapter's ClickListener in onCreateView through setListener, so every row tap
 * arrives at itemClicked.
 */
public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Passed to RecyclerAdapter1 and indexed by itemClicked with the tapped position; rows appear
     * in the order prepareWordsList adds them.
     */
    private List<Word> wordsList;
    /**
     * A new editor is taken from mSharedPreferences on every tap; both fields stay unset until
     * onCreateView and the first click run.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

/**
 * Set by the load callbacks and cleared when a load fails or right after the ad is shown.
 */
private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
/**
 * Mode 0 is Context.MODE_PRIVATE; getActivity() is dereferenced, so this only works while the
 * fragment is attached.
 */
private SharedPreferences getPreferenceObject() {
    return getActivity().getSharedPreferences("MyPrfSplits", 0);
}

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup on the same file as getSubscribeItemValueFromPref, used here for the one-time
     * purchase flag.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // Inflate the layout for this fragment

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Preloads one interstitial so it can be ready when a row is tapped; the callbacks only
        // store or clear mInterstitialAd.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        // Separate file from "MyPrfSplits": this one carries the selected exercise, while the
        // other holds subscription flags.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        wordsList = new ArrayList<>();


        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // Adds the rows to the same list object the adapter was given in its constructor.
        prepareWordsList();

        return view;
    }

    /**
     * position comes from RecyclerAdapter1 and must be a valid index into wordsList.
     */
    @Override
    public void itemClicked(View view, int position) {
        int word = wordsList.get(position).getWord();
        int pos = wordsList.get(position).getPartOfSpeech();
        String gif = wordsList.get(position).getGif();
        int texto  = wordsList.get(position).getTexto();
        String notas = wordsList.get(position).getNotas();
        String video = wordsList.get(position).getVideo();
        String reps = wordsList.get(position).getReps();
        String series = wordsList.get(position).getSeries();
        String peso = wordsList.get(position).getPeso();

        // Fixed keys mean each tap overwrites the previous selection, so the file only holds the
        // last tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",word);
        mEditor.putInt("pos",pos);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);

        // commit() writes synchronously, so all nine values are stored before WordActivity is
        // started on the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad check runs only after the activity launch has been requested.
        mostrarAnuncioInt();
    }



    /**
     * Builds the rows in display order. Each Word takes a Videos entry, three string resource ids
     * (R.string.musculo_1 in every row here), a GIF file name, and four strings ending in Notas,
     * Reps, Series and Peso that itemClicked copies unchanged into "spWords".
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, "est_04.gif", R.string.Desc_est_04,"D1_M1_Est_1_Notas_04","D1_M1_Est_1_Reps_04","D1_M1_Est_1_Series_04","D1_M1_Est_1_Peso_04");

        wordsList.add(word);

        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, "est_05.gif", R.string.Desc_est_05,"D1_M1_Est_1_Notas_05","D1_M1_Est_1_Reps_05","D1_M1_Est_1_Series_05","D1_M1_Est_1_Peso_05");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, "est_30.gif", R.string.Desc_est_30,"D1_M1_Est_1_Notas_30","D1_M1_Est_1_Reps_30","D1_M1_Est_1_Series_30","D1_M1_Est_1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, "est_39.gif", R.string.Desc_est_39,"D1_M1_Est_1_Notas_39","D1_M1_Est_1_Reps_39","D1_M1_Est_1_Series_39","D1_M1_Est_1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, "est_40.gif", R.string.Desc_est_40,"D1_M1_Est_1_Notas_40","D1_M1_Est_1_Reps_40","D1_M1_Est_1_Series_40","D1_M1_Est_1_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, "est_50.gif", R.string.Desc_est_50,"D1_M1_Est_1_Notas_50","D1_M1_Est_1_Reps_50","D1_M1_Est_1_Series_50","D1_M1_Est_1_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, "est_51.gif", R.string.Desc_est_51,"D1_M1_Est_1_Notas_51","D1_M1_Est_1_Reps_51","D1_M1_Est_1_Series_51","D1_M1_Est_1_Peso_51");
        wordsList.add(word);

        // From this row on, the four strings drop the "Est_1" part and use their own numbering;
        // itemClicked treats them the same way.
        word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, "z11.gif", R.string.Desc_z11,"D1_M1_Notas_25","D1_M1_Reps_25","D1_M1_Series_25","D1_M1_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, "z15.gif", R.string.Desc_z15,"D1_M1_Notas_26","D1_M1_Reps_26","D1_M1_Series_26","D1_M1_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, "z17.gif", R.string.Desc_z17,"D1_M1_Notas_27","D1_M1_Reps_27","D1_M1_Series_27","D1_M1_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, "z18.gif", R.string.Desc_z18,"D1_M1_Notas_28","D1_M1_Reps_28","D1_M1_Series_28","D1_M1_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, "z21.gif", R.string.Desc_z21,"D1_M1_Notas_29","D1_M1_Reps_29","D1_M1_Series_29","D1_M1_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, "z23.gif", R.string.Desc_z23,"D1_M1_Notas_30","D1_M1_Reps_30","D1_M1_Series_30","D1_M1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, "z34.gif", R.string.Desc_z34,"D1_M1_Notas_31","D1_M1_Reps_31","D1_M1_Series_31","D1_M1_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, "z37.gif", R.string.Desc_z37,"D1_M1_Notas_32","D1_M1_Reps_32","D1_M1_Series_32","D1_M1_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, "z40.gif", R.string.Desc_z40,"D1_M1_Notas_33","D1_M1_Reps_33","D1_M1_Series_33","D1_M1_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, "z50.gif", R.string.Desc_z50,"D1_M1_Notas_34","D1_M1_Reps_34","D1_M1_Series_34","D1_M1_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, "z55.gif", R.string.Desc_z55,"D1_M1_Notas_35","D1_M1_Reps_35","D1_M1_Series_35","D1_M1_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, "z56.gif", R.string.Desc_z56,"D1_M1_Notas_36","D1_M1_Reps_36","D1_M1_Series_36","D1_M1_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, "z59.gif", R.string.Desc_z59,"D1_M1_Notas_37","D1_M1_Reps_37","D1_M1_Series_37","D1_M1_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, "z75.gif", R.string.Desc_z75,"D1_M1_Notas_38","D1_M1_Reps_38","D1_M1_Series_38","D1_M1_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, "z80.gif", R.string.Desc_z80,"D1_M1_Notas_39","D1_M1_Reps_39","D1_M1_Series_39","D1_M1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, "z88.gif", R.string.Desc_z88,"D1_M1_Notas_42","D1_M1_Reps_42","D1_M1_Series_42","D1_M1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, "z89.gif", R.string.Desc_z89,"D1_M1_Notas_43","D1_M1_Reps_43","D1_M1_Series_43","D1_M1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, "z91.gif", R.string.Desc_z91,"D1_M1_Notas_44","D1_M1_Reps_44","D1_M1_Series_44","D1_M1_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, "z105.gif", R.string.Desc_z105,"D1_M1_Notas_45","D1_M1_Reps_45","D1_M1_Series_45","D1_M1_Peso_46");
        wordsList.add(word);

    }
    /**
     * Shows the preloaded ad only when the monthly, biyearly and yearly subscription flags and the
     * pro purchase flag are all false or absent. After showing, the field is cleared before a new
     * load is requested, so one ad object is never shown twice, and a tap that arrives before the
     * reload completes shows nothing.
     */
    private void mostrarAnuncioInt(){
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)==false
                && getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==false
                && getSubscribeItemValueFromPref(SubsActivity.yearlyId)==false
                && getPurchaseItemValueFromPref(SubsActivity.proId)==false){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // Same load as in onCreateView; its callback refills mInterstitialAd for the next
                // tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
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
    };
}

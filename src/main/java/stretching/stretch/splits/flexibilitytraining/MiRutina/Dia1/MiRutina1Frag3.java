/*
 * Shows a fixed single-column list of 82 stretch entries. When a row is tapped, it passes that
 * entry's data to WordActivity through shared preferences and may show an interstitial ad.
 * onCreateView builds the list, registers this fragment as the adapter's click listener and starts
 * an asynchronous ad load. itemClicked then reads the tapped entry by position, writes its fields
 * to the "spWords" preferences, starts WordActivity and calls mostrarAnuncioInt. An ad appears
 * only when none of four purchase flags in "MyPrfSplits" is true and a loaded ad is held in
 * mInterstitialAd; after each showing the field is cleared and a new load begins.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia1.Adapter.RecyclerAdapter3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The fragment is the adapter's ClickListener, so RecyclerAdapter3 calls itemClicked with the row
 * position, and that position is used directly as an index into wordsList.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {
    /**
     * Bound to R.id.reciclador of the inflated layout in onCreateView, so it refers to the view of
     * the most recent onCreateView call.
     */
    private RecyclerView mRecyclerView;
    /**
     * Package-private, unlike the other fields; it is constructed with wordsList, so the positions
     * it reports to itemClicked refer to that same list.
     */
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Opened on the "spWords" file in private mode in onCreateView; itemClicked writes the tapped
     * entry's fields here just before starting WordActivity.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Assigned only inside itemClicked, where a fresh editor is taken for every click, so no
     * pending edits are carried from one click to the next.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * A new list is created on every onCreateView, so recreating the view rebuilds the 82 entries
     * instead of appending a second copy; the order of adds defines the row positions.
     */
    private List<Word> wordsList;
    /**
     * This is null until a load succeeds. It is set in the load callbacks and cleared once shown.
     */
    private InterstitialAd mInterstitialAd;

    // Lógica para saltarse anuncios tras una compra
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is the value of Context.MODE_PRIVATE; getActivity() returns null while the
        // fragment is detached, so this must be called while it is attached, as it is from a click
        // handler.
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Looks up one boolean flag by key in "MyPrfSplits"; mostrarAnuncioInt passes the three plan
     * ids from SubsActivity here.
     */
    public boolean getSubscribeItemValueFromPref(String param) {
        SharedPreferences prefs = getPreferenceObject();
        // A key that was never written reads as false, so a device with no stored purchase record
        // is treated as not subscribed and remains eligible for ads.
        return prefs.getBoolean(param, false);
    }

    /**
     * Performs the same lookup on the same file as getSubscribeItemValueFromPref;
     * mostrarAnuncioInt uses it for the single purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String param) {
        SharedPreferences prefs = getPreferenceObject();
        // Default false here too: an absent key means not purchased.
        return prefs.getBoolean(param, false);
    }

    /**
     * Runs each time the view is created, so ads initialisation, the interstitial load and the
     * list build all repeat on every return to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Infla la vista
        View rootview = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // ----- INICIO ANUNCIOS
        // INICIALIZA LOS ANUNCIOS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing waits on this callback; the interstitial load below is issued right after
            // initialize and does not depend on it completing.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // CARGA EL INTERSTITIAL
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous and runs again every time the view is created. mInterstitialAd
        // is set from these callbacks and cleared once the ad is shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            // Called on the main thread when the load finishes, possibly long after onCreateView
            // has returned.
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A click that comes before this runs finds the field null and simply shows no ad.
                mInterstitialAd = interstitialAd;
            }

            // A failed load is not retried here; the next load happens only on a later
            // onCreateView or after an ad has been shown.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Keeping null means mostrarAnuncioInt skips the ad and the click still opens
                // WordActivity normally.
                mInterstitialAd = null;
            }
        });
        // ---- FIN ANUNCIOS

        // Obtenemos las preferencias
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // Lista para guardar los datos del gif
        wordsList = new ArrayList<Word>();

        // Liga el RecyclerView de XML a Java
        mRecyclerView = rootview.findViewById(R.id.reciclador);

        // Instancia el RecyclerViewAdapter
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);

        // El tamaño del RecyclerView no cambia con el contenido
        mRecyclerView.setHasFixedSize(true);

        // Asocia este contexto (Fragmento) con la interface ClickListener (para pulsar células)
        mRecyclerAdapter.setListener(this);

        // Animación por defecto
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Establecer un GridLayoutManager de una sola columna
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 1);
        // A span count of 1 lays the grid out as one vertical column; more columns would change
        // the layout but not the positions passed to itemClicked.
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Enviar los datos del array de objetos al adaptador (Adapter)
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Llamamos a la lista de objetos
        prepareWordsList();

        // By this point the adapter is attached and prepareWordsList has added all 82 entries to
        // the list the adapter was given.
        return rootview;
    }

    // MÉTODO QUE CAPTA LA PULSACIÓN
    @Override
    public void itemClicked(View view, int position) {

        // Posición del array de objetos al que se le ha dado clic
        Word word = wordsList.get(position);

        // Los datos que queremos enviar a la siguiente Activity
        int wordId = word.getWord();
        // wordsList.get(position) above throws IndexOutOfBoundsException for a position outside 0
        // to 81, so the position must be one the adapter produced for the current list; for
        // example, position 41 is the first z04 entry.
        int partOfSpeech = word.getPartOfSpeech();
        // The four ints and five Strings read here are exactly the nine values written below, each
        // under its own fixed key.
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        // The String values are passed on unchanged and are not checked for null or empty content.
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Guardamos los datos en las preferencias para la siguiente Activity
        mEditor = mSharedPreferences.edit();
        // "word" and "pos" are stored as ints, so whatever reads them needs getInt;
        // SharedPreferences throws ClassCastException when a key is read as a different type.
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partOfSpeech);
        // putString with a null value removes the key, so a null getter result clears the previous
        // click's entry rather than leaving the old value in place.
        mEditor.putString("gif", gif);
        // The file holds a single selection; each click overwrites the same nine keys, so only the
        // most recent tap can be read.
        mEditor.putInt("texto", texto);

        // Written in the same edit as the other keys, so all nine values become visible together
        // when commit runs.
        mEditor.putString("notas", notas);

        // Like the other string keys, this is replaced on every click and never merged with
        // earlier values.
        mEditor.putString("video", video);

        mEditor.putString("reps", reps);

        mEditor.putString("series", series);

        // This is the last of the nine keys; adding a field to the handoff means adding a put here
        // and a matching read on the receiving side.
        mEditor.putString("peso", peso);

        // commit writes synchronously and returns a boolean that is ignored here; the values are
        // in the preferences before startActivity on the next lines runs.
        mEditor.commit();

        // Iniciamos la Activity
        Intent intent = new Intent(getContext(), WordActivity.class);
        // WordActivity is started first, and only then is the ad requested; the ad is shown on
        // getActivity(), this fragment's host, not on WordActivity.
        startActivity(intent);

        // MOSTRAMOS EL INTERSTICIAL
        mostrarAnuncioInt();
    }

    // --- RELLENA LA LISTA DE OBJETOS ---------------------------------------------------------------------------------------------------------------------
    private void prepareWordsList() {

        // Each entry follows the same pattern: a Videos field, two string resource ids, a .gif
        // file name, a description resource id and four key strings. Every row uses
        // R.string.musculo_12 as the second resource id. This first group of 41 entries (positions
        // 0 to 40) builds its key strings from the exercise number, for example
        // "D1_M3_Est_3_Notas_01" for est_01.
        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12, "est_01.gif", R.string.Desc_est_01, "D1_M3_Est_3_Notas_01", "D1_M3_Est_3_Reps_01", "D1_M3_Est_3_Series_01", "D1_M3_Est_3_Peso_01");
        wordsList.add(word);
        // The order of these adds is the on-screen order and the index used by itemClicked: est_01
        // is position 0, est_02 is position 1, est_08 is position 2.
        Word word1 = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, "est_02.gif", R.string.Desc_est_02, "D1_M3_Est_3_Notas_02", "D1_M3_Est_3_Reps_02", "D1_M3_Est_3_Series_02", "D1_M3_Est_3_Peso_02");
        wordsList.add(word1);
        Word word8 = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, "est_08.gif", R.string.Desc_est_08, "D1_M3_Est_3_Notas_08", "D1_M3_Est_3_Reps_08", "D1_M3_Est_3_Series_08", "D1_M3_Est_3_Peso_08");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, "est_09.gif", R.string.Desc_est_09, "D1_M3_Est_3_Notas_09", "D1_M3_Est_3_Reps_09", "D1_M3_Est_3_Series_09", "D1_M3_Est_3_Peso_09");
        wordsList.add(word9);
        Word word12 = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, "est_12.gif", R.string.Desc_est_12, "D1_M3_Est_3_Notas_12", "D1_M3_Est_3_Reps_12", "D1_M3_Est_3_Series_12", "D1_M3_Est_3_Peso_12");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, "est_13.gif", R.string.Desc_est_13, "D1_M3_Est_3_Notas_13", "D1_M3_Est_3_Reps_13", "D1_M3_Est_3_Series_13", "D1_M3_Est_3_Peso_13");
        wordsList.add(word13);
        Word word15 = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, "est_15.gif", R.string.Desc_est_15, "D1_M3_Est_3_Notas_15", "D1_M3_Est_3_Reps_15", "D1_M3_Est_3_Series_15", "D1_M3_Est_3_Peso_15");
        wordsList.add(word15);
        Word word16 = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, "est_16.gif", R.string.Desc_est_16, "D1_M3_Est_3_Notas_16", "D1_M3_Est_3_Reps_16", "D1_M3_Est_3_Series_16", "D1_M3_Est_3_Peso_16");
        wordsList.add(word16);
        Word word17 = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, "est_17.gif", R.string.Desc_est_17, "D1_M3_Est_3_Notas_17", "D1_M3_Est_3_Reps_17", "D1_M3_Est_3_Series_17", "D1_M3_Est_3_Peso_17");
        wordsList.add(word17);
        Word word18 = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, "est_18.gif", R.string.Desc_est_18, "D1_M3_Est_3_Notas_18", "D1_M3_Est_3_Reps_18", "D1_M3_Est_3_Series_18", "D1_M3_Est_3_Peso_18");
        wordsList.add(word18);
        Word word19 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, "est_19.gif", R.string.Desc_est_19, "D1_M3_Est_3_Notas_19", "D1_M3_Est_3_Reps_19", "D1_M3_Est_3_Series_19", "D1_M3_Est_3_Peso_19");
        wordsList.add(word19);
        Word word20 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, "est_20.gif", R.string.Desc_est_20, "D1_M3_Est_3_Notas_20", "D1_M3_Est_3_Reps_20", "D1_M3_Est_3_Series_20", "D1_M3_Est_3_Peso_20");
        wordsList.add(word20);
        Word word21 = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, "est_21.gif", R.string.Desc_est_21, "D1_M3_Est_3_Notas_21", "D1_M3_Est_3_Reps_21", "D1_M3_Est_3_Series_21", "D1_M3_Est_3_Peso_21");
        wordsList.add(word21);
        Word word22 = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, "est_22.gif", R.string.Desc_est_22, "D1_M3_Est_3_Notas_22", "D1_M3_Est_3_Reps_22", "D1_M3_Est_3_Series_22", "D1_M3_Est_3_Peso_22");
        wordsList.add(word22);
        Word word23 = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, "est_23.gif", R.string.Desc_est_23, "D1_M3_Est_3_Notas_23", "D1_M3_Est_3_Reps_23", "D1_M3_Est_3_Series_23", "D1_M3_Est_3_Peso_23");
        wordsList.add(word23);
        Word word24 = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, "est_24.gif", R.string.Desc_est_24, "D1_M3_Est_3_Notas_24", "D1_M3_Est_3_Reps_24", "D1_M3_Est_3_Series_24", "D1_M3_Est_3_Peso_24");
        wordsList.add(word24);
        Word word25 = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, "est_25.gif", R.string.Desc_est_25, "D1_M3_Est_3_Notas_25", "D1_M3_Est_3_Reps_25", "D1_M3_Est_3_Series_25", "D1_M3_Est_3_Peso_25");
        wordsList.add(word25);
        // est_41 comes directly after est_25 at position 17, because the numbers in the list skip
        // values; a row's position is not its exercise number.
        Word word41 = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, "est_41.gif", R.string.Desc_est_41, "D1_M3_Est_3_Notas_41", "D1_M3_Est_3_Reps_41", "D1_M3_Est_3_Series_41", "D1_M3_Est_3_Peso_41");
        wordsList.add(word41);
        Word word42 = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, "est_42.gif", R.string.Desc_est_42, "D1_M3_Est_3_Notas_42", "D1_M3_Est_3_Reps_42", "D1_M3_Est_3_Series_42", "D1_M3_Est_3_Peso_42");
        wordsList.add(word42);
        Word word43 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, "est_43.gif", R.string.Desc_est_43, "D1_M3_Est_3_Notas_43", "D1_M3_Est_3_Reps_43", "D1_M3_Est_3_Series_43", "D1_M3_Est_3_Peso_43");
        wordsList.add(word43);
        Word word44 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, "est_44.gif", R.string.Desc_est_44, "D1_M3_Est_3_Notas_44", "D1_M3_Est_3_Reps_44", "D1_M3_Est_3_Series_44", "D1_M3_Est_3_Peso_44");
        wordsList.add(word44);
        Word word47 = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, "est_47.gif", R.string.Desc_est_47, "D1_M3_Est_3_Notas_47", "D1_M3_Est_3_Reps_47", "D1_M3_Est_3_Series_47", "D1_M3_Est_3_Peso_47");
        wordsList.add(word47);
        Word word48 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, "est_48.gif", R.string.Desc_est_48, "D1_M3_Est_3_Notas_48", "D1_M3_Est_3_Reps_48", "D1_M3_Est_3_Series_48", "D1_M3_Est_3_Peso_48");
        wordsList.add(word48);
        Word word49 = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, "est_49.gif", R.string.Desc_est_49, "D1_M3_Est_3_Notas_49", "D1_M3_Est_3_Reps_49", "D1_M3_Est_3_Series_49", "D1_M3_Est_3_Peso_49");
        wordsList.add(word49);
        Word word52 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, "est_52.gif", R.string.Desc_est_52, "D1_M3_Est_3_Notas_52", "D1_M3_Est_3_Reps_52", "D1_M3_Est_3_Series_52", "D1_M3_Est_3_Peso_52");
        wordsList.add(word52);
        Word word53 = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, "est_53.gif", R.string.Desc_est_53, "D1_M3_Est_3_Notas_53", "D1_M3_Est_3_Reps_53", "D1_M3_Est_3_Series_53", "D1_M3_Est_3_Peso_53");
        wordsList.add(word53);
        Word word54 = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, "est_54.gif", R.string.Desc_est_54, "D1_M3_Est_3_Notas_54", "D1_M3_Est_3_Reps_54", "D1_M3_Est_3_Series_54", "D1_M3_Est_3_Peso_54");
        wordsList.add(word54);
        Word word58 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, "est_58.gif", R.string.Desc_est_58, "D1_M3_Est_3_Notas_58", "D1_M3_Est_3_Reps_58", "D1_M3_Est_3_Series_58", "D1_M3_Est_3_Peso_58");
        wordsList.add(word58);
        Word word59 = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, "est_59.gif", R.string.Desc_est_59, "D1_M3_Est_3_Notas_59", "D1_M3_Est_3_Reps_59", "D1_M3_Est_3_Series_59", "D1_M3_Est_3_Peso_59");
        wordsList.add(word59);
        Word word60 = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, "est_60.gif", R.string.Desc_est_60, "D1_M3_Est_3_Notas_60", "D1_M3_Est_3_Reps_60", "D1_M3_Est_3_Series_60", "D1_M3_Est_3_Peso_60");
        wordsList.add(word60);
        Word word61 = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, "est_61.gif", R.string.Desc_est_61, "D1_M3_Est_3_Notas_61", "D1_M3_Est_3_Reps_61", "D1_M3_Est_3_Series_61", "D1_M3_Est_3_Peso_61");
        wordsList.add(word61);
        Word word62 = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, "est_62.gif", R.string.Desc_est_62, "D1_M3_Est_3_Notas_62", "D1_M3_Est_3_Reps_62", "D1_M3_Est_3_Series_62", "D1_M3_Est_3_Peso_62");
        wordsList.add(word62);
        Word word64 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, "est_64.gif", R.string.Desc_est_64, "D1_M3_Est_3_Notas_64", "D1_M3_Est_3_Reps_64", "D1_M3_Est_3_Series_64", "D1_M3_Est_3_Peso_64");
        wordsList.add(word64);
        Word word65 = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, "est_65.gif", R.string.Desc_est_65, "D1_M3_Est_3_Notas_65", "D1_M3_Est_3_Reps_65", "D1_M3_Est_3_Series_65", "D1_M3_Est_3_Peso_65");
        wordsList.add(word65);
        Word word66 = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, "est_66.gif", R.string.Desc_est_66, "D1_M3_Est_3_Notas_66", "D1_M3_Est_3_Reps_66", "D1_M3_Est_3_Series_66", "D1_M3_Est_3_Peso_66");
        wordsList.add(word66);
        Word word69 = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, "est_69.gif", R.string.Desc_est_69, "D1_M3_Est_3_Notas_69", "D1_M3_Est_3_Reps_69", "D1_M3_Est_3_Series_69", "D1_M3_Est_3_Peso_69");
        wordsList.add(word69);
        // The last entries of the est group run from est_75 to est_79, ending at position 40.
        Word word75 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, "est_75.gif", R.string.Desc_est_75, "D1_M3_Est_3_Notas_75", "D1_M3_Est_3_Reps_75", "D1_M3_Est_3_Series_75", "D1_M3_Est_3_Peso_75");
        wordsList.add(word75);
        Word word76 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, "est_76.gif", R.string.Desc_est_76, "D1_M3_Est_3_Notas_76", "D1_M3_Est_3_Reps_76", "D1_M3_Est_3_Series_76", "D1_M3_Est_3_Peso_76");
        wordsList.add(word76);
        Word word77 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, "est_77.gif", R.string.Desc_est_77, "D1_M3_Est_3_Notas_77", "D1_M3_Est_3_Reps_77", "D1_M3_Est_3_Series_77", "D1_M3_Est_3_Peso_77");
        wordsList.add(word77);
        Word word78 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, "est_78.gif", R.string.Desc_est_78, "D1_M3_Est_3_Notas_78", "D1_M3_Est_3_Reps_78", "D1_M3_Est_3_Series_78", "D1_M3_Est_3_Peso_78");
        wordsList.add(word78);
        Word word79 = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, "est_79.gif", R.string.Desc_est_79, "D1_M3_Est_3_Notas_79", "D1_M3_Est_3_Reps_79", "D1_M3_Est_3_Series_79", "D1_M3_Est_3_Peso_79");
        wordsList.add(word79);
        // The second group of 41 entries starts here at position 41 and uses a different key
        // pattern without "Est_3". The suffix counts up from 30 to 70 instead of following the z
        // number, so z04 uses "D1_M3_Notas_30" and z90 uses "D1_M3_Notas_70".
        Word word4 = new Word(Videos.z04, R.string.z04, R.string.musculo_12, "z04.gif", R.string.Desc_z04, "D1_M3_Notas_30", "D1_M3_Reps_30", "D1_M3_Series_30", "D1_M3_Peso_30");
        wordsList.add(word4);
        Word word5 = new Word(Videos.z05, R.string.z05, R.string.musculo_12, "z05.gif", R.string.Desc_z05, "D1_M3_Notas_31", "D1_M3_Reps_31", "D1_M3_Series_31", "D1_M3_Peso_31");
        wordsList.add(word5);
        Word word6 = new Word(Videos.z06, R.string.z06, R.string.musculo_12, "z06.gif", R.string.Desc_z06, "D1_M3_Notas_32", "D1_M3_Reps_32", "D1_M3_Series_32", "D1_M3_Peso_32");
        wordsList.add(word6);
        // The variable name word7 holds z08, and the key suffix is 33. Only the literal arguments
        // matter; the local variable names do not.
        Word word7 = new Word(Videos.z08, R.string.z08, R.string.musculo_12, "z08.gif", R.string.Desc_z08, "D1_M3_Notas_33", "D1_M3_Reps_33", "D1_M3_Series_33", "D1_M3_Peso_33");
        wordsList.add(word7);
        Word word10 = new Word(Videos.z09, R.string.z09, R.string.musculo_12, "z09.gif", R.string.Desc_z09, "D1_M3_Notas_34", "D1_M3_Reps_34", "D1_M3_Series_34", "D1_M3_Peso_34");
        wordsList.add(word10);
        Word word11 = new Word(Videos.z10, R.string.z10, R.string.musculo_12, "z10.gif", R.string.Desc_z10, "D1_M3_Notas_35", "D1_M3_Reps_35", "D1_M3_Series_35", "D1_M3_Peso_35");
        wordsList.add(word11);
        Word word14 = new Word(Videos.z12, R.string.z12, R.string.musculo_12, "z12.gif", R.string.Desc_z12, "D1_M3_Notas_36", "D1_M3_Reps_36", "D1_M3_Series_36", "D1_M3_Peso_36");
        wordsList.add(word14);
        Word word26 = new Word(Videos.z13, R.string.z13, R.string.musculo_12, "z13.gif", R.string.Desc_z13, "D1_M3_Notas_37", "D1_M3_Reps_37", "D1_M3_Series_37", "D1_M3_Peso_37");
        wordsList.add(word26);
        Word word27 = new Word(Videos.z14, R.string.z14, R.string.musculo_12, "z14.gif", R.string.Desc_z14, "D1_M3_Notas_38", "D1_M3_Reps_38", "D1_M3_Series_38", "D1_M3_Peso_38");
        wordsList.add(word27);
        Word word28 = new Word(Videos.z15, R.string.z15, R.string.musculo_12, "z15.gif", R.string.Desc_z15, "D1_M3_Notas_39", "D1_M3_Reps_39", "D1_M3_Series_39", "D1_M3_Peso_39");
        wordsList.add(word28);
        Word word29 = new Word(Videos.z16, R.string.z16, R.string.musculo_12, "z16.gif", R.string.Desc_z16, "D1_M3_Notas_40", "D1_M3_Reps_40", "D1_M3_Series_40", "D1_M3_Peso_40");
        wordsList.add(word29);
        Word word30 = new Word(Videos.z20, R.string.z20, R.string.musculo_12, "z20.gif", R.string.Desc_z20, "D1_M3_Notas_41", "D1_M3_Reps_41", "D1_M3_Series_41", "D1_M3_Peso_41");
        wordsList.add(word30);
        Word word33 = new Word(Videos.z33, R.string.z33, R.string.musculo_12, "z33.gif", R.string.Desc_z33, "D1_M3_Notas_42", "D1_M3_Reps_42", "D1_M3_Series_42", "D1_M3_Peso_42");
        wordsList.add(word33);
        Word word36 = new Word(Videos.z39, R.string.z39, R.string.musculo_12, "z39.gif", R.string.Desc_z39, "D1_M3_Notas_43", "D1_M3_Reps_43", "D1_M3_Series_43", "D1_M3_Peso_43");
        wordsList.add(word36);
        Word word38 = new Word(Videos.z45, R.string.z45, R.string.musculo_12, "z45.gif", R.string.Desc_z45, "D1_M3_Notas_44", "D1_M3_Reps_44", "D1_M3_Series_44", "D1_M3_Peso_44");
        wordsList.add(word38);
        Word word39 = new Word(Videos.z46, R.string.z46, R.string.musculo_12, "z46.gif", R.string.Desc_z46, "D1_M3_Notas_45", "D1_M3_Reps_45", "D1_M3_Series_45", "D1_M3_Peso_45");
        wordsList.add(word39);
        Word word40 = new Word(Videos.z47, R.string.z47, R.string.musculo_12, "z47.gif", R.string.Desc_z47, "D1_M3_Notas_46", "D1_M3_Reps_46", "D1_M3_Series_46", "D1_M3_Peso_46");
        wordsList.add(word40);
        Word word45 = new Word(Videos.z48, R.string.z48, R.string.musculo_12, "z48.gif", R.string.Desc_z48, "D1_M3_Notas_47", "D1_M3_Reps_47", "D1_M3_Series_47", "D1_M3_Peso_47");
        wordsList.add(word45);
        Word word46 = new Word(Videos.z49, R.string.z49, R.string.musculo_12, "z49.gif", R.string.Desc_z49, "D1_M3_Notas_48", "D1_M3_Reps_48", "D1_M3_Series_48", "D1_M3_Peso_48");
        wordsList.add(word46);
        // z50 takes suffix 49 and z51 takes suffix 50, one below the z number, because the suffix
        // is just a running count.
        Word wordZ50 = new Word(Videos.z50, R.string.z50, R.string.musculo_12, "z50.gif", R.string.Desc_z50, "D1_M3_Notas_49", "D1_M3_Reps_49", "D1_M3_Series_49", "D1_M3_Peso_49");
        wordsList.add(wordZ50);
        Word wordZ51 = new Word(Videos.z51, R.string.z51, R.string.musculo_12, "z51.gif", R.string.Desc_z51, "D1_M3_Notas_50", "D1_M3_Reps_50", "D1_M3_Series_50", "D1_M3_Peso_50");
        wordsList.add(wordZ51);
        Word word50 = new Word(Videos.z53, R.string.z53, R.string.musculo_12, "z53.gif", R.string.Desc_z53, "D1_M3_Notas_51", "D1_M3_Reps_51", "D1_M3_Series_51", "D1_M3_Peso_51");
        wordsList.add(word50);
        Word word55 = new Word(Videos.z62, R.string.z62, R.string.musculo_12, "z62.gif", R.string.Desc_z62, "D1_M3_Notas_52", "D1_M3_Reps_52", "D1_M3_Series_52", "D1_M3_Peso_52");
        wordsList.add(word55);
        Word word57 = new Word(Videos.z65, R.string.z65, R.string.musculo_12, "z65.gif", R.string.Desc_z65, "D1_M3_Notas_53", "D1_M3_Reps_53", "D1_M3_Series_53", "D1_M3_Peso_53");
        wordsList.add(word57);
        Word wordZ66 = new Word(Videos.z66, R.string.z66, R.string.musculo_12, "z66.gif", R.string.Desc_z66, "D1_M3_Notas_54", "D1_M3_Reps_54", "D1_M3_Series_54", "D1_M3_Peso_54");
        wordsList.add(wordZ66);
        Word wordZ67 = new Word(Videos.z67, R.string.z67, R.string.musculo_12, "z67.gif", R.string.Desc_z67, "D1_M3_Notas_55", "D1_M3_Reps_55", "D1_M3_Series_55", "D1_M3_Peso_55");
        wordsList.add(wordZ67);
        Word wordZ68 = new Word(Videos.z68, R.string.z68, R.string.musculo_12, "z68.gif", R.string.Desc_z68, "D1_M3_Notas_56", "D1_M3_Reps_56", "D1_M3_Series_56", "D1_M3_Peso_56");
        wordsList.add(wordZ68);
        Word wordZ69 = new Word(Videos.z69, R.string.z69, R.string.musculo_12, "z69.gif", R.string.Desc_z69, "D1_M3_Notas_57", "D1_M3_Reps_57", "D1_M3_Series_57", "D1_M3_Peso_57");
        wordsList.add(wordZ69);
        Word wordZ70 = new Word(Videos.z70, R.string.z70, R.string.musculo_12, "z70.gif", R.string.Desc_z70, "D1_M3_Notas_58", "D1_M3_Reps_58", "D1_M3_Series_58", "D1_M3_Peso_58");
        wordsList.add(wordZ70);
        // Each key is written out by hand, so inserting an entry in the middle means choosing a
        // suffix that does not collide with an existing key in either group.
        Word word63 = new Word(Videos.z71, R.string.z71, R.string.musculo_12, "z71.gif", R.string.Desc_z71, "D1_M3_Notas_59", "D1_M3_Reps_59", "D1_M3_Series_59", "D1_M3_Peso_59");
        wordsList.add(word63);
        Word wordZ72 = new Word(Videos.z72, R.string.z72, R.string.musculo_12, "z72.gif", R.string.Desc_z72, "D1_M3_Notas_60", "D1_M3_Reps_60", "D1_M3_Series_60", "D1_M3_Peso_60");
        wordsList.add(wordZ72);
        Word wordZ74 = new Word(Videos.z74, R.string.z74, R.string.musculo_12, "z74.gif", R.string.Desc_z74, "D1_M3_Notas_61", "D1_M3_Reps_61", "D1_M3_Series_61", "D1_M3_Peso_61");
        wordsList.add(wordZ74);
        Word word68 = new Word(Videos.z76, R.string.z76, R.string.musculo_12, "z76.gif", R.string.Desc_z76, "D1_M3_Notas_62", "D1_M3_Reps_62", "D1_M3_Series_62", "D1_M3_Peso_62");
        wordsList.add(word68);
        Word wordZ77 = new Word(Videos.z77, R.string.z77, R.string.musculo_12, "z77.gif", R.string.Desc_z77, "D1_M3_Notas_63", "D1_M3_Reps_63", "D1_M3_Series_63", "D1_M3_Peso_63");
        wordsList.add(wordZ77);
        Word word70 = new Word(Videos.z78, R.string.z78, R.string.musculo_12, "z78.gif", R.string.Desc_z78, "D1_M3_Notas_64", "D1_M3_Reps_64", "D1_M3_Series_64", "D1_M3_Peso_64");
        wordsList.add(word70);
        Word word71 = new Word(Videos.z79, R.string.z79, R.string.musculo_12, "z79.gif", R.string.Desc_z79, "D1_M3_Notas_65", "D1_M3_Reps_65", "D1_M3_Series_65", "D1_M3_Peso_65");
        wordsList.add(word71);
        Word word74 = new Word(Videos.z82, R.string.z82, R.string.musculo_12, "z82.gif", R.string.Desc_z82, "D1_M3_Notas_66", "D1_M3_Reps_66", "D1_M3_Series_66", "D1_M3_Peso_66");
        wordsList.add(word74);
        Word wordZ84 = new Word(Videos.z84, R.string.z84, R.string.musculo_12, "z84.gif", R.string.Desc_z84, "D1_M3_Notas_67", "D1_M3_Reps_67", "D1_M3_Series_67", "D1_M3_Peso_67");
        wordsList.add(wordZ84);
        Word wordZ85 = new Word(Videos.z85, R.string.z85, R.string.musculo_12, "z85.gif", R.string.Desc_z85, "D1_M3_Notas_68", "D1_M3_Reps_68", "D1_M3_Series_68", "D1_M3_Peso_68");
        wordsList.add(wordZ85);
        Word wordZ87 = new Word(Videos.z87, R.string.z87, R.string.musculo_12, "z87.gif", R.string.Desc_z87, "D1_M3_Notas_69", "D1_M3_Reps_69", "D1_M3_Series_69", "D1_M3_Peso_69");
        wordsList.add(wordZ87);
        // This is the final entry, at position 81; with this add the list holds 82 entries, 41
        // from each group.
        Word word82 = new Word(Videos.z90, R.string.z90, R.string.musculo_12, "z90.gif", R.string.Desc_z90, "D1_M3_Notas_70", "D1_M3_Reps_70", "D1_M3_Series_70", "D1_M3_Peso_70");
        wordsList.add(word82);

    }

    /**
     * Called from itemClicked after WordActivity has been started. It shows at most one
     * interstitial per click and, after a showing, begins loading the next ad.
     */
    private void mostrarAnuncioInt() {
        // Si el usuario no está suscrito ni ha hecho ninguna compra
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is null before the first load finishes, after a failed load and just after
            // a showing, so in these cases the click proceeds with no ad.
            if (mInterstitialAd != null) {
                // The ad is attached to the current host Activity. The field is cleared here and
                // a new ad is loaded for later clicks.
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show ensures the same ad object is never shown
                // twice, even if a second click comes before the new load finishes.
                mInterstitialAd = null;
                // The replacement load uses the same unit id as onCreateView with a fresh request;
                // until it completes, further clicks show nothing.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    // Same handling as the load in onCreateView, so both paths leave the field
                    // either holding a ready ad or null.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The newly loaded ad is used by the next eligible click, not the current
                        // one, because show has already been called.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed reload, no ads are shown until onCreateView runs again,
                        // since loads start only there and after a successful showing.
                        mInterstitialAd = null;
                    }
                });
            }
        }
    }
}

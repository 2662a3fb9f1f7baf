/*
 * An immutable holder: the constructor sets all nine values once and they are only read
 * afterwards. DBSQLiteHandler reads them when it stores a row, and the list screens read them when
 * they hand an exercise to WordActivity. word also serves as the identity that removeWord deletes
 * by.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.model;

/**
 * One exercise of a list: its video link, its name, muscle group and description (string
 * resource ids), its GIF asset, and the keys under which WordActivity keeps the user's notes,
 * reps, series and weight for it.
 */
public class Word {

    private String video;
    private int word;
    private int partOfSpeech;
    private String gif;
    private int texto;
    private String notas;
    private String reps;
    private String series;
    private String peso;

    /**
     * The parameter order matches the column order that DBSQLiteHandler.getWords reads, which
     * builds each Word by position from the cursor.
     */
    public Word(String video, int word, int partOfSpeech, String gif, int texto, String notas,
                String reps, String series, String peso) {
        this.video = video;
        this.word = word;
        this.partOfSpeech = partOfSpeech;
        this.gif = gif;
        this.texto = texto;
        this.notas = notas;
        this.reps = reps;
        this.series = series;
        this.peso = peso;
    }

    public String getVideo() {
        return video;
    }

    public int getWord() {
        return word;
    }

    public int getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getGif() {
        return gif;
    }

    public int getTexto() {
        return texto;
    }

    public String getNotas() {
        return notas;
    }

    public String getReps() {
        return reps;
    }

    public String getSeries() {
        return series;
    }

    public String getPeso() {
        return peso;
    }
}

package com.brimenia.painometerv3.model.room.utilities;

import java.util.HashMap;
import java.util.Map;

/*
 * Para estar bien definidas las escalas, se crea un enum con todas las escalas existentes.
 *
 * Se memoriza el label que es un string con el nombre de cada escala.
 * Se guarda tambien el ratio de cada escala.
 *
 * Se añade en el constructor un valor booleano que define si la escala es la predeterminada
 * en las preferencias
 */
public enum ScaleEnum {

    /**
     * The label is the lookup key for getScaleByLabel, so two constants must never share a label.
     */
    CAS("CAS", 1, false),
    /**
     * Only FPSR passes true here, so it is the single default scale.
     */
    FPSR("FPS-R", 10, true),
    RNS11("NRS-11", 10, false),
    VAS("VAS", 1, false);

    private final String label;
    private final int ratio;
    /**
     * Not final like the other fields, but nothing in this enum ever writes it after construction.
     */
    private boolean isDefaultCurrentScale;

    /*
     * Se crea un HashMap para guardar todas las escalas posibles
     */
    private static final Map<String, ScaleEnum> labelLookup = new HashMap<>();

    static {

        //Se crea una tabla hash con los labels como key
        for (ScaleEnum d: ScaleEnum.values()) {
            // Runs after all constants exist; a duplicate label would silently overwrite the
            // earlier entry.
            labelLookup.put(d.getLabel(), d);
        }
    }

    ScaleEnum(String label, int ratio, boolean isDefaultCurrentScale) {
        this.label = label;
        this.ratio = ratio;
        this.isDefaultCurrentScale = isDefaultCurrentScale;
    }

    public String getLabel() {
        return label;
    }

    public int getRatio(){ return  ratio; }

    public boolean isDefaultCurrentScale() { return isDefaultCurrentScale; }


    /*
     * Método estático para obtener la escala por su label
     */
    public static ScaleEnum getScaleByLabel(String label){

        // Returns null for an unknown or null label, so callers must handle a missing scale.
        return labelLookup.get(label);
    }

}

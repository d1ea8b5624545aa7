/*
 * Groups four parallel lists of strings found inside a result row. With no SerializedName
 * annotations, Gson binds each list to a JSON key spelled exactly like the field name, so renaming
 * a field silently leaves that list null after parsing.
 */
package com.norvenix.trony.models.gsa;

import java.util.ArrayList;

public class MT {

    ArrayList<String> tipo_desc;

    ArrayList<String> ecat_cd;

    ArrayList<String> name_mod;

    ArrayList<String> ean_cd;

    /**
     * Empty constructor used when the instance is created before its lists are known; all four
     * lists start as null.
     */
    public MT() {
    }

    public MT(ArrayList<String> tipo_desc, ArrayList<String> ecat_cd, ArrayList<String> name_mod, ArrayList<String> ean_cd) {
        this.tipo_desc = tipo_desc;
        this.ecat_cd = ecat_cd;
        this.name_mod = name_mod;
        this.ean_cd = ean_cd;
    }

    public ArrayList<String> getTipo_desc() {
        return tipo_desc;
    }

    public void setTipo_desc(ArrayList<String> tipo_desc) {
        this.tipo_desc = tipo_desc;
    }

    public ArrayList<String> getEcat_cd() {
        return ecat_cd;
    }

    public void setEcat_cd(ArrayList<String> ecat_cd) {
        this.ecat_cd = ecat_cd;
    }

    public ArrayList<String> getName_mod() {
        return name_mod;
    }

    public void setName_mod(ArrayList<String> name_mod) {
        this.name_mod = name_mod;
    }

    public ArrayList<String> getEan_cd() {
        return ean_cd;
    }

    public void setEan_cd(ArrayList<String> ean_cd) {
        this.ean_cd = ean_cd;
    }

    @Override
    public String toString() {
        // Relies on ArrayList.toString, so each list prints as [a, b] and an unset list prints as
        // null.
        return "MT{" +
                "tipo_desc=" + tipo_desc +
                ", ecat_cd=" + ecat_cd +
                ", name_mod=" + name_mod +
                ", ean_cd=" + ean_cd +
                '}';
    }
}

/*
 * Describes a trait with a list of integer counts, and with names, descriptions and effect texts
 * in three language variants (br, en, es). It also holds a list of Effects, each with a unit count
 * and variables.
 */
package com.belderel.Model;

import java.util.List;

public class TraitsModel {
    public List<Integer> count;
    public String desc_br;
    public String desc_en;
    public String desc_es;
    public List<String> effect_br;
    public List<String> effect_en;
    public List<String> effect_es;
    public List<Effects> effects;
    public String nome_br;
    public String nome_en;
    public String nome_es;

    public TraitsModel() {
    }

    /**
     * Stores every list by reference without copying, so later changes to the caller's lists show
     * here.
     */
    public TraitsModel(List<Integer> count, String desc_br, String desc_en, String desc_es, List<String> effect_br, List<String> effect_en, List<String> effect_es, List<Effects> effects, String nome_br, String nome_en, String nome_es) {
        this.count = count;
        this.desc_br = desc_br;
        this.desc_en = desc_en;
        this.desc_es = desc_es;
        this.effect_br = effect_br;
        this.effect_en = effect_en;
        this.effect_es = effect_es;
        this.effects = effects;
        this.nome_br = nome_br;
        this.nome_en = nome_en;
        this.nome_es = nome_es;
    }
}

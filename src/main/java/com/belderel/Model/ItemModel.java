/*
 * Describes an item with names and descriptions in three language variants (br, en, es). It also
 * holds numeric effects keyed by name, an icon string, a Long id, a basic flag and a from list of
 * integers.
 */
package com.belderel.Model;

import java.util.List;
import java.util.Map;

public class ItemModel {
    public String desc_br;
    public String desc_en;
    public String desc_es;
    public Map<String, Double> effects;
    public List<Integer> from;
    public String icon;
    public Long id;
    public boolean isBasic;
    public String name_br;
    public String name_en;
    public String name_es;

    public ItemModel() {
    }

    public ItemModel(String desc_br, String desc_en, String desc_es, Map<String, Double> effects, List<Integer> from, String icon, Long id, Boolean isBasic, String name_br, String name_en, String name_es) {
        this.desc_br = desc_br;
        this.desc_en = desc_en;
        this.desc_es = desc_es;
        this.effects = effects;
        this.from = from;
        this.icon = icon;
        this.id = id;
        // Unboxes isBasic, so passing a null Boolean throws NullPointerException.
        this.isBasic = isBasic;
        this.name_br = name_br;
        this.name_en = name_en;
        this.name_es = name_es;
    }
}

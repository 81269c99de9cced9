/*
 * Records an item either as a final item made from two component item names, or as a basic item
 * with no components. Each recipe also has an id and, optionally, a class or an origin.
 */
package com.belderel.Model;

public class Recipe {
    public String finalItem;
    public String itemDesc;
    public int id;
    public boolean isBasic;
    public String itemA;
    public String itemB;
    public ChampionModel.classes classes;
    public ChampionModel.origin origins;


    /**
     * Leaves classes and origins null.
     */
    public Recipe(int i, String finalItem,String itemA, String itemB){
        this.finalItem = finalItem;
        this.itemA = itemA;
        this.itemB = itemB;
        isBasic = false;
        id = i;
    }
    public Recipe(int id, String finalItem, String itemA, String itemB, ChampionModel.classes c){
        this.finalItem = finalItem;
        this.itemA = itemA;
        this.itemB = itemB;
        isBasic = false;
        this.classes = c;
        this.id = id;
    }
    public Recipe(int id, String finalItem, String itemA, String itemB, ChampionModel.origin c, Boolean b){
        this.finalItem = finalItem;
        this.itemA = itemA;
        this.itemB = itemB;
        isBasic = false;
        this.origins = c;
        this.id = id;
    }
    /**
     * Basic recipes leave itemA, itemB, classes and origins null.
     */
    public Recipe(int i, String finalItem){
        this.finalItem = finalItem;
        isBasic = true;
        id = i;
    }
}

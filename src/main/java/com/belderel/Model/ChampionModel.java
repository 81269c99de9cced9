/*
 * Describes a champion with a name, a price, an item list and up to two origins and two classes.
 * Each origin and class is stored as the ordinal of the origin or classes enum, and -1 marks an
 * empty second slot. Champions sort by name, and clone uses the copy constructor.
 */
package com.belderel.Model;

import java.util.List;

public class ChampionModel implements Comparable<ChampionModel> {

    public ChampionModel clone(){
       return new ChampionModel(this);
    }
    /**
     * Copies the values but shares the same items list. Position and id are not copied, so they
     * stay 0.
     */
    public ChampionModel(ChampionModel c){
        name = c.name;
        char_origin = c.char_origin;
        char_origin2 = c.char_origin2;
        char_class =c.char_class;
        char_class2 = c.char_class2;
        price = c.price;
        items = c.items;
    }
    @Override
    public int compareTo(ChampionModel s) {
        return this.name.compareTo(s.name);
    }

    public String name;
    public int position;
    public int char_origin;
    public int char_origin2;
    public int char_class;
    public int char_class2;
    public int price;
    public List<String> items;
    public int id;

    /**
     * Fills one origin and one class and sets both second slots to -1.
     */
    public ChampionModel(String n, origin ori, classes cla, int price){
        name = n;
        char_class = cla.ordinal();
        char_origin = ori.ordinal();
        char_origin2 = -1;
        char_class2 = -1;
        this.price = price;
    }
    public ChampionModel(String n, origin ori, origin ori2, classes cla, int price){
        name = n;
        char_class = cla.ordinal();
        char_origin = ori.ordinal();
        char_origin2 = ori2.ordinal();
        char_class2 = -1;
        this.price = price;
    }
    /**
     * The second class passed becomes char_class and the first becomes char_class2. For example,
     * (Sniper, Blaster) stores char_class 2 and char_class2 6.
     */
    public ChampionModel(String n, origin ori, classes cla, classes cla2, int price){
        name = n;
        char_class = cla2.ordinal();
        char_origin = ori.ordinal();
        char_origin2 = -1;
        char_class2 = cla.ordinal();
        this.price = price;
    }

    /**
     * The int fields hold these ordinals, so reordering the constants changes what existing values
     * decode to.
     */
    public enum origin{
        Chrono,
        Cybernetic,
        Starguardian,
        Darkstar,
        Celestial,
        Rebel,
        Mechpilot,
        Spacepirate,
        Astro,
        Battlecast
    }

    public enum classes {
        Protector,
        Infiltrator,
        Blaster,
        Blademaster,
        Sorcerer,
        Brawler,
        Sniper,
        Vanguard,
        Mystic,
        Demolitionist,
        Mercenary,
        Manareaver,
        Starship,
        Paragon

    }

}

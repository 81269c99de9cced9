/*
 * Holds a static table of item recipes, built the first time registerItens is called, and looks
 * entries up by the name of the finished item. The first entries are the single components. The
 * rest combine two component names, and some also carry a champion class or origin.
 */
package com.belderel.Controller;

import com.belderel.Model.ChampionModel;
import com.belderel.Model.Recipe;

import java.util.ArrayList;
import java.util.List;

public class RecipeController {

    /**
     * Null until registerItens has run, so getRecipe must not be called before then.
     */
    public static List<Recipe> itemRecipes;
    /**
     * Set before the list is filled, so later calls to registerItens leave the existing list
     * alone.
     */
    public static boolean runRecipes = false;

    /**
     * Scans the table in insertion order and returns the first recipe whose finished name equals
     * the argument. Returns null when there is no match.
     */
    public static Recipe getRecipe(String finalItem) {
        for (Recipe recipe : itemRecipes)
            if (recipe.finalItem.equals(finalItem))
                return recipe;

        return null;
    }


    /**
     * Rebuilds nothing after the first call. The order of entries matters only to getRecipe, which
     * returns the first match.
     */
    public static void registerItens() {
        if (!runRecipes) {
            runRecipes = true;
            itemRecipes = new ArrayList<>();
            // Components have ids 1 to 9 and are given only a name.
            itemRecipes.add(new Recipe(1, "bfsword"));
            itemRecipes.add(new Recipe(2, "recurvebow"));
            itemRecipes.add(new Recipe(3, "needlesslylargerod"));
            itemRecipes.add(new Recipe(4, "tearofthegoddess"));
            itemRecipes.add(new Recipe(5, "chainvest"));
            itemRecipes.add(new Recipe(6, "negatroncloak"));
            itemRecipes.add(new Recipe(7, "giantsbelt"));
            itemRecipes.add(new Recipe(8, "spatula"));
            itemRecipes.add(new Recipe(9, "sparringgloves"));
            // The id of each combined item is the smaller component id times ten plus the larger
            // one. For example, recurvebow (2) and spatula (8) give 28, and giantsbelt (7) and
            // spatula (8) give 78. Every entry below follows this rule, whatever order its
            // components are listed in.
            itemRecipes.add(new Recipe(28, "bladeoftheruinedking", "recurvebow", "spatula", ChampionModel.classes.Blademaster));
            // Entries with no class or origin use the shorter constructor.
            itemRecipes.add(new Recipe(16, "bloodthirster", "bfsword", "negatroncloak"));
            itemRecipes.add(new Recipe(26, "runaanshurricane", "recurvebow", "negatroncloak"));
            itemRecipes.add(new Recipe(66, "dragonsclaw", "negatroncloak", "negatroncloak"));
            // Origin-tied entries pass a trailing true. The class-tied entries, such as
            // bladeoftheruinedking and protectorschestguard, do not.
            itemRecipes.add(new Recipe(48, "starguardianscharm", "tearofthegoddess", "spatula", ChampionModel.origin.Starguardian, true));
            itemRecipes.add(new Recipe(88, "forceofnature", "spatula", "spatula"));
            itemRecipes.add(new Recipe(45, "frozenheart", "tearofthegoddess", "chainvest"));
            itemRecipes.add(new Recipe(78, "protectorschestguard", "spatula", "giantsbelt", ChampionModel.classes.Protector));
            itemRecipes.add(new Recipe(15, "guardianangel", "bfsword", "chainvest"));
            itemRecipes.add(new Recipe(23, "guinsoosrageblade", "needlesslylargerod", "recurvebow"));
            itemRecipes.add(new Recipe(13, "hextechgunblade", "needlesslylargerod", "bfsword"));
            itemRecipes.add(new Recipe(46, "chaliceoffavor", "tearofthegoddess", "negatroncloak"));
            itemRecipes.add(new Recipe(11, "deathblade", "bfsword", "bfsword"));
            itemRecipes.add(new Recipe(36, "ionicspark", "needlesslylargerod", "negatroncloak"));
            itemRecipes.add(new Recipe(58, "rebelmedal", "spatula", "chainvest", ChampionModel.origin.Rebel, true));
            itemRecipes.add(new Recipe(35, "locketoftheironsolari", "needlesslylargerod", "chainvest"));
            itemRecipes.add(new Recipe(34, "ludensecho", "needlesslylargerod", "tearofthegoddess"));
            itemRecipes.add(new Recipe(37, "morellonomicon", "needlesslylargerod", "giantsbelt"));
            itemRecipes.add(new Recipe(25, "titansresolve", "recurvebow", "chainvest"));
            itemRecipes.add(new Recipe(33, "rabadonsdeathcap", "needlesslylargerod", "needlesslylargerod"));
            itemRecipes.add(new Recipe(22, "rapidfirecannon", "recurvebow", "recurvebow"));
            itemRecipes.add(new Recipe(57, "redbuff", "chainvest", "giantsbelt"));
            itemRecipes.add(new Recipe(47, "redemption", "tearofthegoddess", "giantsbelt"));
            itemRecipes.add(new Recipe(68, "celestialorb", "spatula", "negatroncloak", ChampionModel.origin.Celestial, true));
            itemRecipes.add(new Recipe(44, "bluebuff", "tearofthegoddess", "tearofthegoddess"));
            itemRecipes.add(new Recipe(14, "spearofshojin", "tearofthegoddess", "bfsword"));
            itemRecipes.add(new Recipe(24, "statikkshiv", "tearofthegoddess", "recurvebow"));
            itemRecipes.add(new Recipe(56, "swordbreaker", "chainvest", "negatroncloak"));
            itemRecipes.add(new Recipe(12, "giantslayer", "bfsword", "recurvebow"));
            itemRecipes.add(new Recipe(55, "bramblevest", "chainvest", "chainvest"));
            itemRecipes.add(new Recipe(27, "zzrotportal", "recurvebow", "giantsbelt"));
            itemRecipes.add(new Recipe(77, "warmogsarmor", "giantsbelt", "giantsbelt"));
            itemRecipes.add(new Recipe(18, "infiltratorstalons", "bfsword", "spatula", ChampionModel.classes.Infiltrator));
            itemRecipes.add(new Recipe(38, "battlecastplating", "spatula", "needlesslylargerod", ChampionModel.origin.Battlecast, true));
            itemRecipes.add(new Recipe(17, "zekesherald", "bfsword", "giantsbelt"));
            itemRecipes.add(new Recipe(67, "zephyr", "giantsbelt", "negatroncloak"));
            itemRecipes.add(new Recipe(19, "infinityedge", "sparringgloves", "bfsword"));
            itemRecipes.add(new Recipe(29, "lastwhisper", "sparringgloves", "recurvebow"));
            itemRecipes.add(new Recipe(59, "shroudofstillness", "sparringgloves", "chainvest"));
            itemRecipes.add(new Recipe(69, "quicksilver", "sparringgloves", "negatroncloak"));
            itemRecipes.add(new Recipe(39, "jeweledgauntlet", "sparringgloves", "needlesslylargerod"));
            itemRecipes.add(new Recipe(49, "handofjustice", "sparringgloves", "tearofthegoddess"));
            itemRecipes.add(new Recipe(79, "trapclaw", "sparringgloves", "giantsbelt"));
            itemRecipes.add(new Recipe(89, "darkstarsheart", "sparringgloves", "spatula", ChampionModel.origin.Darkstar, true));
            // Two of the same component give a repeated digit, as in 99 here or 11 for deathblade.
            itemRecipes.add(new Recipe(99, "thiefsgloves", "sparringgloves", "sparringgloves"));
        }
    }
}

/*
 * Names a team composition and lists its champions as strings.
 */
package com.belderel.Model;

import java.util.List;

public class TeamCompsModel {
   public String name;
   public List<String> Champions;

}

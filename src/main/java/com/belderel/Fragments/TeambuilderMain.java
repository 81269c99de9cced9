/*
 * Shows the saved team builds as cards and lets the user create, open, delete, share and import
 * them. setup loads a TeambuilderSaveController from TinyDB under varVersionName, removes saves
 * whose version differs from version, and draws one card per save; opening or creating a team sets
 * the static Teambuilder.key and swaps in the Teambuilder fragment. Sharing runs shareUrl, then
 * getLink, which packs the save into a gzipped Base64 payload inside a long link kept in
 * dynamicLink. Next callShare draws the card in shareView to an image, and getShorter starts the
 * share once a short link is ready. Importing reverses this: onCreateView passes a pending
 * buildUrl to importBuild, which parses the payload and, after the user confirms, hands it to
 * loadBuild, which stores it with the next id and calls setup again.
 */
package com.belderel.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.belderel.Controller.SearchToolController;
import com.belderel.Model.ChampionModel;
import com.belderel.Model.ClassOriginsModel;
import com.belderel.Model.TeambuilderSave;
import com.belderel.Model.TeambuilderSaveController;
import com.belderel.Model.TinyDB;
import com.belderel.TFThelper.MainActivity;
import com.belderel.Utils;
import com.belderel.tfhelper.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TeambuilderMain extends Fragment {
    /**
     * Set together with buildUrl to ask the next onCreateView to import a link; onCreateView
     * clears both after one use.
     */
    public static boolean importBuild = false;
    /**
     * Save limit: the create card and loadBuild refuse new builds only once the list holds more
     * than 21, so the list can reach 22 entries.
     */
    public static int maxTeams = 21;

    /**
     * Full link to import, read through onCreateView while importBuild is true.
     */
    public static String buildUrl = "";
    /**
     * TinyDB key under which the TeambuilderSaveController with every save and the last used id is
     * stored.
     */
    public static String varVersionName = "savefile3";
    /**
     * Prefix of every save key and the only build version that imports accept and setup keeps;
     * setup deletes saves of any other version.
     */
    public static  String version = "3.0";
    private AdView mAdView;
    /**
     * Card view that callShare renders to an image; the share menu item sets it just before
     * calling shareUrl.
     */
    public   LinearLayout shareView;
    /**
     * Gzips the text's bytes in the platform default charset, UTF-8 on Android, and Base64-encodes
     * them with flag 0, the standard alphabet with '+', '/' and '=' padding.
     */
    public  static String compressString(String text) throws IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        GZIPOutputStream gos = new GZIPOutputStream(os);

        gos.write(text.getBytes());

        // Closing the gzip stream before reading os is needed: it writes the gzip trailer, without
        // which the data could not be unpacked.
        IOUtils.closeQuietly(gos);

        return Base64.encodeToString(os.toByteArray(), 0);

    }
    /**
     * Root view from onCreateView, kept so callShare can redraw the list after sharing.
     */
    public View thisview;
    /**
     * Reverses compressString: Base64-decodes, gunzips and joins the text line by line. readLine
     * drops line breaks, so any newline in the original text is lost, and text with no lines at
     * all yields null. Base64.decode throws IllegalArgumentException on invalid input, which
     * reaches the caller.
     */
    public static String uncompressString(String zipText) throws IOException {

        byte[] gzipData = Base64.decode(zipText, 0);

        GZIPInputStream gzipInputStream = null;
        String unzippedString = null;

        try {

            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(gzipData));

            InputStreamReader reader = new InputStreamReader(gzipInputStream);
            BufferedReader in = new BufferedReader(reader);

            String read;

            while ((read = in.readLine()) != null) {

                unzippedString = unzippedString + read;

            }

        } finally {

            IOUtils.closeQuietly(gzipInputStream);

        }

        return unzippedString;

    }

    /**
     * Stores an imported build as a new save and redraws the list. The next id comes from the
     * stored lastID, so with version "3.0" and lastID 4 the build gets key "3.05", is appended to
     * the controller's list and is also stored on its own under that key. Teambuilder.key, the
     * static shared with the Teambuilder fragment, is set to the same key.
     */
    public void loadBuild(final TeambuilderSave teambuilderSave, View view){
        int lastId = 0;
        TinyDB tinydb = new TinyDB(getContext());
        TeambuilderSaveController teambuilderSaveController = new TeambuilderSaveController();
        try {
            // If nothing is stored yet, lastId stays 0 and a fresh controller is used. A stored
            // list that cannot be read is left as it is, not overwritten with this build alone.
            teambuilderSaveController = tinydb.getObject(varVersionName, TeambuilderSaveController.class);
            lastId = teambuilderSaveController.lastID;

        } catch (Exception e){
            if (tinydb.checkForNullKey(varVersionName)) {
                Toast.makeText(getContext(), "Cannot read the saved teams", Toast.LENGTH_LONG).show();
                return;
            }
        }

        //skip if the team limit is already exceeded
        if(teambuilderSaveController.teambuilderSaveList != null ? teambuilderSaveController.teambuilderSaveList.size() > maxTeams : false){

        } else {


        // A controller loaded without a list, or the fresh one, gets an empty list so the add
        // below works.
        if(teambuilderSaveController.teambuilderSaveList == null){
            teambuilderSaveController.teambuilderSaveList = new ArrayList<>();
        }

        Teambuilder.key =  version + (lastId + 1);
        teambuilderSave.key = version + (lastId + 1);
        teambuilderSaveController.teambuilderSaveList.add(teambuilderSave);
        teambuilderSaveController.lastID = lastId + 1;
        // The controller is written first, then the save under its own key; setup then reads the
        // controller back to draw the new card.
        tinydb.putObject(varVersionName, teambuilderSaveController);
        tinydb.putObject(Teambuilder.key, teambuilderSave);
        setup(view);

        }
    }

    /**
     * Turns a shared link back into a build and asks the user to import it. The link is
     * URL-decoded, the Base64 gzip payload after "build?" is unpacked, and the text is split into
     * champions, origins, version, name and icon. Only a build whose version equals version is
     * offered, in a dialog whose import button hands it to loadBuild.
     */
    public void importBuild(String url, View view) {
        // Runs before the lookups in Champion.championPool below.
        new Champion().loadInfo();
        Champion.championList();

        try {
            // getLink percent-encodes the inner link, so this decode brings the Base64 text back;
            // it also turns each '+' into a space, which a replace below undoes.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The payload follows the literal "build?" of the link that getLink writes.
        String[] linkParts = url.split("build\\?");
        if (linkParts.length < 2) {
            return;
        }
        url = linkParts[1];
        url = url.replace("?", "");
        // Base64 uses '+', which the URL decode turned into spaces.
        url = url.replace(" ", "+");
        url = url.split("&apn")[0];
        try {
            url = uncompressString(url);
            // uncompressString starts its accumulator at null, so the decoded text always begins
            // with the characters "null"; this removes them, and only them.
            url = url.replaceFirst("^null", "");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        if (url == null) {
            return;
        }
               // Fields are read by position, not by their prefix. Fewer than five pieces means
               // the link is not a build. The name may hold '&' itself, so it is every piece
               // between the version and the last one, the icon.
               final String[] parts = url.split("&");
               if (parts.length < 5) {
                   return;
               }
       final TeambuilderSave teambuilderSave = new TeambuilderSave();
       teambuilderSave.champions = new ArrayList<>();
       teambuilderSave.classOrigins = new ArrayList<>();
        String champions = parts[0];
        champions = champions.replace("c=", "");
               String classes = parts[1];
               classes = classes.replace("o=", "");
               teambuilderSave.version = parts[2];
               teambuilderSave.version = teambuilderSave.version.replace("v=", "");
               // Example: "c=A@x-y/B@/&o=O@2/&v=3.0&n=My&Team&i=ic" gives six pieces; pieces 3 and
               // 4 are joined back into "n=My&Team", which becomes "My&Team", and the icon is
               // "ic".
               teambuilderSave.name = TextUtils.join("&", Arrays.copyOfRange(parts, 3, parts.length - 1));
               teambuilderSave.name = teambuilderSave.name.replaceFirst("n=", "");
               teambuilderSave.icon = parts[parts.length - 1];
               teambuilderSave.icon = teambuilderSave.icon.replace("i=", "");
               // Only builds with exactly the current version are parsed further; any other
               // version gets a toast.
               if(teambuilderSave.version.equals(version)){
                   // Entries are separated by '/', and split drops the trailing empty entry left
                   // by getLink's closing '/'. "A@x-y" is champion A with items x and y; "B@"
                   // splits into just "B", so B keeps the items of its pool copy.
                   for(String champion : champions.split("/")){
                       String champion_name = champion.split("@")[0];
                       for(ChampionModel poolChampion : Champion.championPool){
                           if(poolChampion.name.equals(champion_name)) {
                               poolChampion = new ChampionModel(poolChampion);
                               if(champion.split("@").length > 1){
                                   // A copy of the pool entry is added to the save, so these
                                   // items stay off the shared pool. Names not found in the pool
                                   // are skipped without notice.
                                   poolChampion.items = new ArrayList<>();
                                   String[] items = champion.split("@")[1].split("-");
                                   for(String item : items){
                                       poolChampion.items.add(item);
                                   }
                               }
                               teambuilderSave.champions.add(poolChampion);
                               // Only the first pool champion with that name is taken for each
                               // entry.
                               break;
                           }
                       }
                   }
                   // Each "name@level" entry, as "O@2", gives an origin named O at level 2;
                   // entries without '@' or with a level that is not an integer are skipped.
                   for(String classorigin : classes.split("/")){
                       String[] originParts = classorigin.split("@");
                       if (originParts.length < 2) {
                           continue;
                       }
                       String effect = originParts[0];
                       String count = originParts[1];
                       int level;
                       try {
                           level = Integer.parseInt(count);
                       } catch (NumberFormatException e) {
                           continue;
                       }
                       ClassOriginsModel classOrigin = new ClassOriginsModel();
                       classOrigin.name = effect;
                       classOrigin.level = level;
                       teambuilderSave.classOrigins.add(classOrigin);
                   }
                   // The title is the decoded name; cancel does nothing, so the build is stored
                   // only on confirm.
                   AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);

                   alert.setTitle(teambuilderSave.name)
                           .setNegativeButton(getActivity().getString(R.string.bt_cancel), null)
                           .setPositiveButton(getActivity().getString(R.string.import_build), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           loadBuild(teambuilderSave, view);
                       }
                   });
                   AlertDialog dialog = alert.create();
                   dialog.show();

               }else {
                   Toast.makeText(getContext(), "Cannot import older versions", Toast.LENGTH_LONG).show();
               }
    }

    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Encodes a save into the share payload and builds the long link, kept in dynamicLink for
     * callShare. Champion A with items x and y, champion B without items and origin O at level 2
     * give "c=A@x-y/B@/&o=O@2/&v=3.0&n=…&i=…", the format importBuild reads back by position. The
     * payload is gzipped and Base64-encoded, put after "build?" in the inner link, and that link
     * plus apn=package become query parameters of the outer one.
     */
    public void getLink(TeambuilderSave teambuilderSave){
        String packageName = getContext().getPackageName();
        String version_update = teambuilderSave.version;
        String name  = teambuilderSave.name;
        String icon = teambuilderSave.icon;
        String champions = "";
        for (ChampionModel championModel : teambuilderSave.champions){
            champions += championModel.name;
            champions += "@";
            // Every champion gets an '@' even without items; items are joined with '-', with none
            // before the first.
            if(championModel.items != null){
                if (championModel.items.size() > 0){
                int 	count = 0;
                    for (String item : championModel.items){
                        if(count != 0){
                            champions += "-";
                        }
                        count++;
                        champions += item;
                    }
                }
            }
            champions += "/";
        }
        String classOriginsline = "";
        for(ClassOriginsModel classOrigin: teambuilderSave.classOrigins){
            classOriginsline +=  classOrigin.name;
            classOriginsline +=  "@" ;
            classOriginsline +=  classOrigin.level;
            classOriginsline += "/";
        }
        // The name goes in as it is; importBuild rejoins it if it contains '&'.
        String payload = "c=" + champions;
        payload += "&o=" + classOriginsline;
        payload += "&v=" + version_update;
        payload += "&n=" + name;
        payload += "&i=" + icon;

        Bundle bundle = new Bundle();
        bundle.putString("icon", icon);
        bundle.putString("champions", champions);
        bundle.putString("classes", classOriginsline);
        // Needs mFirebaseAnalytics, which onCreateView sets, so getLink must not run before the
        // view is created.
        mFirebaseAnalytics.logEvent("share_build", bundle);

        try {
            byte[] bytes = payload.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String bytes_values = null;
        try {
            // The Base64 text can hold '+', '/' and '='; appendQueryParameter below
            // percent-encodes them inside the link parameter.
            bytes_values = compressString(payload);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("tag", bytes_values);
        dynamicLink = new Uri.Builder().scheme("https")
                .authority("share.buildshare.example")
                .path("/")
                .appendQueryParameter("link", "https://share.buildshare.example/build?" + bytes_values)
                .appendQueryParameter("apn", packageName).build();
    }

    /**
     * getLink must run first: callShare reads the dynamicLink it sets, so both work on the same
     * save.
     */
    public void shareUrl(TeambuilderSave teambuilderSave){
        getLink(teambuilderSave);
        callShare();
    }


    /**
     * Asks Firebase Dynamic Links for a short link to url under the same domain and, when that
     * succeeds, puts it after the import_this text and starts the share intent. On failure no
     * share is started and no message is shown. Passing the activity ties the listener to it, so
     * it is removed when the activity stops.
     */
    public void getShorter(String url, final Intent sharingIntent) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(url))
                .setDomainUriPrefix("https://share.buildshare.example")
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.import_this) + shortLink.toString());
                            startActivity(sharingIntent);
                        }
                    }
                });

    }
    /**
     * Shares the card in shareView as an image with the short link. The card is drawn to a bitmap,
     * saved through Utils.saveImageExternal and attached as EXTRA_STREAM; the intent itself is
     * started later by getShorter, once the short link is ready. setup runs at once to redraw the
     * list, whether or not the share goes ahead.
     */
    public void callShare(){
        if(isExternalStorageWritable()){
            Bitmap bitmap = getBitmapFromView(shareView);
            Uri file_uri =  Utils.saveImageExternal(bitmap, getContext());
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Any MIME type is allowed because the intent carries both an image and text.
            sharingIntent.setType("*/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
            sharingIntent.putExtra(Intent.EXTRA_STREAM,  file_uri);

            getShorter(dynamicLink.toString(), sharingIntent);
        } else {
            Toast.makeText(getContext(), "Cannot access external memory", Toast.LENGTH_SHORT).show();

        }
        setup(thisview);
    }
    private static final String TAG = "DynamicLinks";

    public TeambuilderMain() {
        // Required empty public constructor
    }
    /**
     * Long link built by getLink and read by callShare; null until getLink runs.
     */
    private Uri dynamicLink = null;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores both strings in the arguments bundle, where onCreate reads them back.
     */
    public static TeambuilderMain newInstance(String param1, String param2) {
        TeambuilderMain fragment = new TeambuilderMain();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * True only when the shared storage state is MEDIA_MOUNTED, that is, readable and writable; a
     * read-only mount gives false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Measures and lays out the card with UNSPECIFIED specs, so it takes its natural size and the
     * 800 and 600 are only hints, then copies the drawing cache into a new bitmap that stays valid
     * after the cache is turned off. A null view, or any failure such as an empty cache, gives
     * null.
     */
    public Bitmap getBitmapFromView(LinearLayout view) {
        //Define a bitmap with the same size as the view
        try {
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache(true);
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            return returnedBitmap;


        }  catch (Exception e){
            return null;
        }
    }


    /**
     * Replaces the content of R.id.frame with fragment and puts the step on the back stack as
     * "Teambuilder", so back returns to this list. A fragment already added is left alone, and any
     * failure, such as having no activity, is ignored.
     */
    public void setFragment(Fragment fragment, boolean home) {
        try{
            if (!fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack("Teambuilder");
                fragmentTransaction.commit();
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Used for champion, item and origin names alike.
     */
    public Drawable getDrawable(String name){
        Context ctx = getContext();
        Log.d("tag", String.valueOf(name));
        // The name must match a drawable resource name. An unknown name gives id 0, which has no
        // drawable, so null (no image) is returned for it.
        final int resId = ctx.getResources().getIdentifier(name , "drawable", getContext().getPackageName());
        if (resId == 0) return null;
        return ResourcesCompat.getDrawable(getResources(),resId, null);
    }

    public void showMatches(View holder){

    }
    /**
     * Repeats the Champion setup that importBuild does, and registers class effects with the
     * context, each time the fragment resumes.
     */
    public void onResume(){
        super.onResume();
        new Champion().loadInfo();
        Champion.championList();
        Champion.classEffectRegister(getContext());

    }


    /**
     * Removes the save with the given key from the controller that setup loaded, writes that
     * controller back under varVersionName and redraws the list, so the delete works on the same
     * list the cards were built from.
     */
    public void deleteCard(final TeambuilderSaveController finalTeambuilderSaveController, final TinyDB db, String key, View view){
        try {
            for (TeambuilderSave s : finalTeambuilderSaveController.teambuilderSaveList){
                if(s.key.equals(key)){
                    finalTeambuilderSaveController.teambuilderSaveList.remove(s);
                }
            }
        }catch (Exception e){}
       // A null list makes the loop above throw, which the catch absorbs; an empty list is then
       // put in so the stored controller always has one.
       if(finalTeambuilderSaveController.teambuilderSaveList == null){
           finalTeambuilderSaveController.teambuilderSaveList = new ArrayList<>();
       }
        db.putObject(varVersionName, finalTeambuilderSaveController);
        setup(view);
    }

    /**
     * Rebuilds the whole list in R.id.group from storage: the create card first, then one card per
     * save of the current version. Saves of other versions are removed from storage here. Click
     * handlers capture db, the loaded controller and lastId, so a click acts on the state from
     * this call until setup runs again.
     */
    public void setup(View view){
        int lastId = 0;
        final TinyDB db = new TinyDB(getContext());
        TeambuilderSaveController teambuilderSaveController = new TeambuilderSaveController();
        try {
            teambuilderSaveController = db.getObject(varVersionName, TeambuilderSaveController.class);
            lastId = teambuilderSaveController.lastID;

        } catch (Exception e){
            // A stored list that cannot be read gets no create card, whose click would overwrite it.
            if (db.checkForNullKey(varVersionName)) {
                Toast.makeText(getContext(), "Cannot read the saved teams", Toast.LENGTH_LONG).show();
                return;
            }
        }
        final int finalLastId = lastId;
        final TeambuilderSaveController finalTeambuilderSaveController = teambuilderSaveController;
        LinearLayout ll = view.findViewById(R.id.group);
        // Clearing first lets repeated calls, as after a delete, import or share, replace the
        // cards instead of adding to them.
        if (ll.getChildCount() > 0)
            ll.removeAllViews();
        View createcard = getLayoutInflater().inflate(R.layout.teambuilder_card_create, ll, false);
        // Over the limit the create card only shows the equiplimit text and gets no click handler.
        if(teambuilderSaveController.teambuilderSaveList != null ? teambuilderSaveController.teambuilderSaveList.size() > maxTeams : false){
            TextView createText = createcard.findViewById(R.id.createbuild_text);
            createText.setText(getContext().getResources().getString(R.string.equiplimit));
        } else {

            createcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reserves the next id: with lastID 4 the new team's key is "3.05" and lastID
                    // 5 is stored before the editor opens. This handler adds nothing to the list.
                    Teambuilder.key =  version + (finalLastId + 1);
                    finalTeambuilderSaveController.lastID = finalLastId + 1;
                    db.putObject(varVersionName, finalTeambuilderSaveController);

                    Fragment fragment = new Teambuilder();
                    // Teambuilder's static removeList and notLoad are reset before it opens.
                    Teambuilder.removeList = new ArrayList<>();
                    Teambuilder.notLoad = false;
                    setFragment(fragment, false);

                }
            });

        }
        ll.addView(createcard);

        //delete old versions
         TeambuilderSaveController objectsToBeRemoved = new TeambuilderSaveController();

         objectsToBeRemoved.teambuilderSaveList = new ArrayList<>();
         if(finalTeambuilderSaveController.teambuilderSaveList != null) {

             for (TeambuilderSave objectToBeRemoved : finalTeambuilderSaveController.teambuilderSaveList) {
                 if (!objectToBeRemoved.version.equals(version)) {
                     objectsToBeRemoved.teambuilderSaveList.add(objectToBeRemoved);
                 }
             }

//remove teambuilder from the list
             for (TeambuilderSave objectToBeRemoved : objectsToBeRemoved.teambuilderSaveList) {
                 finalTeambuilderSaveController.teambuilderSaveList.remove(objectToBeRemoved);
                 // The controller is written once per removed save.
                 db.putObject(varVersionName, finalTeambuilderSaveController);
             }

             for (final TeambuilderSave comp : finalTeambuilderSaveController.teambuilderSaveList) {
                 // Set when a champion needs a second row.
                 Boolean changeline = false;
                 final View card = getLayoutInflater().inflate(R.layout.teambuilder_card, ll, false);
                 TextView name = card.findViewById(R.id.tb_name);
                 name.setText(comp.name);
                 // The menu offers delete, behind a confirm dialog, and share.
                 LinearLayout menu = card.findViewById(R.id.tb_menu);
                 menu.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         PopupMenu popup = new PopupMenu(getContext(), menu);
                         popup.getMenuInflater()
                                 .inflate(R.menu.card_menu, popup.getMenu());
                         popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                             @Override
                             public boolean onMenuItemClick(MenuItem item) {
                                 if (item.getItemId() == R.id.delete) {
                                     AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                                     alert.setTitle(getActivity().getString(R.string.are_you_sure)).setMessage(getActivity().getString(R.string.are_you_sure_msg) + " " + comp.name + " ?")
                                             .setNegativeButton(getActivity().getString(R.string.bt_cancel), null)
                                             .setPositiveButton(getActivity().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     deleteCard(finalTeambuilderSaveController, db, comp.key, view);
                                                 }
                                             });
                                     AlertDialog dialog = alert.create();
                                     dialog.show();
                                 }
                                 if (item.getItemId() == R.id.share) {
                                     // shareView must point at this card before shareUrl runs,
                                     // because callShare draws shareView.
                                     shareView = (LinearLayout) card;
                                     shareUrl(comp);

                                 }
                                 return true;
                             }
                         });

                         popup.show();

                     }
                 });

                 LinearLayout champions_play = card.findViewById(R.id.tb_champsdone);

                 LinearLayout compdone = card.findViewById(R.id.tb_compdone);
                 // Champions go six to a row: when a seventh starts, count is 6, so a new row is
                 // added and count restarts at 0.
                 LinearLayout new_line = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, champions_play, false);
                 champions_play.addView(new_line);

                 LinearLayout space = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, champions_play, false);
                 int count = 0;

                 // Placeholder that the loop replaces with the current row's inner layout; with no
                 // champions it stays detached and the spacer added to it is never shown.
                 LinearLayout champ_loc = new LinearLayout(getContext());
                 for (ChampionModel championModel : comp.champions) {
//for view of the champions
                     if (count == 6) {
                         changeline = true;
                         new_line = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, champions_play, false);
                         champions_play.addView(new_line);

//reset counts
                         count = 0;
                     }

                     champ_loc = new_line.findViewById(R.id.tb_champsdone_2);
                     final View champion = getLayoutInflater().inflate(R.layout.teambuilder_card_champion, champ_loc, false);
                     ImageView champImage = champion.findViewById(R.id.championImage);
                     champImage.setImageDrawable(getDrawable(championModel.name));

                     if (championModel.items != null) {
                         Log.d("tag", String.valueOf(championModel.id));

                         // Only the first three items get an icon, in slots one, two and three;
                         // further items are not drawn.
                         if (championModel.items.size() > 0) {
                             ImageView item = champion.findViewById(R.id.one);
                             item.setImageDrawable(getDrawable(championModel.items.get(0)));
                         }
                         if (championModel.items.size() > 1) {
                             ImageView item = champion.findViewById(R.id.two);
                             item.setImageDrawable(getDrawable(championModel.items.get(1)));
                         }
                         if (championModel.items.size() > 2) {
                             ImageView item = champion.findViewById(R.id.three);
                             item.setImageDrawable(getDrawable(championModel.items.get(2)));
                         }


                     }


                     champ_loc.addView(champion);
                     count++;
                 }
                 // The spacer fills the rest of the last row by weight: 8 champions leave 2 in the
                 // second row, so weight 4, and a full row of 6 gets weight 0.
                 space.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6 - count));

                 champ_loc.addView(space);
                 // With six or fewer champions a second, empty row with a full-width spacer is
                 // still added, so every card shows at least two rows; 4 champions give a row of 4
                 // plus weight 2, then the empty row.
                 if (!changeline) {
                     LinearLayout new_lines = (LinearLayout) getLayoutInflater().inflate(R.layout.teambuilder_card_championline, champions_play, false);
                     champions_play.addView(new_lines);
                     LinearLayout champs = new_lines.findViewById(R.id.tb_champsdone_2);
                     LinearLayout space_ = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, champions_play, false);
                     space_.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 6));

                     champs.addView(space_);
                 }

                 // Each origin shows only its icon, looked up by name; levels are not drawn.
                 if (comp.classOrigins != null) {
                     for (ClassOriginsModel origins : comp.classOrigins) {
                         View classification = getLayoutInflater().inflate(R.layout.teambuilder_card_effects, compdone, false);
                         ImageView cls_img = classification.findViewById(R.id.championImage);

                         cls_img.setImageDrawable(getDrawable(origins.name));
                         compdone.addView(classification);
                     }
                     LinearLayout space_ = (LinearLayout) getLayoutInflater().inflate(R.layout.space_fill, compdone, false);
if(comp.classOrigins.size() < 8 + 1){
    // The spacer weight is 8 minus the number of origins; for example, 3 origins give weight 5.
    // With 9 or more origins the weight would be negative, so no spacer is added.
    space_.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8 - comp.classOrigins.size()));
    compdone.addView(space_);
}
                 }

                 ll.addView(card);

                 // Opening a card sets Teambuilder.key to its save's key, so the editor works on
                 // that save.
                 LinearLayout clickarea = card.findViewById(R.id.clickarea);
                 clickarea.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         Teambuilder.key = String.valueOf(comp.key);

                         Log.d("tag", "key 649:" + Teambuilder.key);
                         Fragment fragment = new Teambuilder();
                         Teambuilder.removeList = new ArrayList<>();
                         Teambuilder.notLoad = false;
                         setFragment(fragment, false);
                     }
                 });

             }
         }




    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teambuilder_main, container, false);
        // Captured here: once the background task runs, the fragment may be detached and
        // getActivity() null.
        final Activity activity = getActivity();
        // setCurrentScreen has to be called on the main thread, so the background task posts back
        // to it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mFirebaseAnalytics.setCurrentScreen(
                                activity, "Teambuilder_main", null /* class override */);
                    }
                });

            }
        });

        TextView smartsearch = view.findViewById(R.id.smartsearch);
        smartsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fm = new TeamBuilderSearchFragment();
                setFragment(fm, true);
            }
        });
       // setup gets the view before it is kept in thisview; callShare later redraws through
       // thisview.
       setup(view);
        thisview = view;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        new SearchToolController();
        // A pending import runs once and is then cleared, so recreating the view does not ask
        // again.
        if(importBuild){
            importBuild(buildUrl, view);
            importBuild = false;
            buildUrl = "";
        }
        Home.loadBanner(view, getActivity());

        return view;
    }



    /**
     * Forwards the Uri to the host activity, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other context fails at
        // attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /**
     * Implemented by the host activity to receive Uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Walks a music folder tree and builds one UTF-16LE playlist file for each folder that is two
 * levels deep in the walk, as counted by the shared static depth counter
 * TalteRixView.getLevelNo. Files whose names end with an extension from the view's table are
 * added to the shared record list, tagged HARP or SDMMC. When the walk returns from a playlist
 * folder, the records get a numeric-aware sort and are written through the shared writer, which is
 * then closed. All state lives in TalteRixView statics, so only one walk may run at a time.
 */
package talterix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Runnable so the walk can run off the event thread; it still opens confirm dialogs and appends to
 * Swing text areas.
 */
public class ListFolder implements Runnable {

    private File dirMusic;
    /**
     * Static because the recursive static methods share it; it always refers to the playlist file
     * of the current playlist folder.
     */
    private static File filPlayList;

    ListFolder(File dirMusic) throws IOException {
        this.dirMusic = dirMusic;
    }

    @Override
    public void run() {
        try {
            // An IOException ends the walk and is only logged.
            ListTheFolder(dirMusic);
        } catch (IOException ex) {

            Logger.getLogger(ListFolder.class.getName()).log(Level.SEVERE, null, ex);

        }
    }


     // Process only files under dir
      private static void Process(File dir) throws IOException {

        String TableVal;

        // Files are matched against extensions. Directories are only printed, because
        // ListTheFolder does the recursion for them.
        if (dir.isFile()) {

            // Get the file extensions so we can filter out unwanted file types
            // before they are added to the playlist
            JTable tblExtensions = TalteRixView.getTblExtensions;

            int i = 0;
            // Rows whose first column is null are skipped, so blank table rows match nothing.
            while (i < tblExtensions.getRowCount()) {
                //  There seems to be a null pointer that makes this invalid from time to time

                if (tblExtensions.getValueAt(i, 0) != null) {
                    TableVal = tblExtensions.getValueAt(i, 0).toString();
                    // A plain suffix test on the name, e.g. ".mp3" matches "song.mp3".
                    if (dir.getName().endsWith(TableVal)) {
                        // The prefix records which drive the walk targets, chosen by the view's
                        // getMainDrive flag.
                        if (TalteRixView.getMainDrive) {
                            TalteRixView.getListPlayList.add("HARP, " + dir.getPath());
                        } else {
                            TalteRixView.getListPlayList.add("SDMMC, " + dir.getPath());
                        }

                        
                        int iSize = TalteRixView.getListPlayList.size();
                        System.out.println("found " + TalteRixView.getListPlayList.get(iSize-1));
                        // The newest record is also echoed to stdout and the view's track text
                        // area.
                        TalteRixView.getListTracks.append(TalteRixView.getListPlayList.get(iSize-1)+"\n");

                        // The method returns on the first match, so a file matching several
                        // extensions is added once.
                        return;
                    }

                }
                i += 1;
            }


        } else {
            try {
                System.out.println("dir " + dir.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }
      
    private static void ListTheFolder(File dirMusic) throws IOException {
            // Called for both files and directories; for a directory it only prints the path.
            Process(dirMusic);

        if (dirMusic.isDirectory()) {
            // Every directory raises the depth on entry and lowers it on exit, so the counter
            // tracks the current depth in the walk.
            TalteRixView.getLevelNo = TalteRixView.getLevelNo + 1;
            // The directory that brings the counter to 2 gets its own playlist named after it
            // under "playlists".
            if (TalteRixView.getLevelNo == 2) {
                // Create a new playlist for a folder under Music
                TalteRixView.getPlayList = "playlists" + File.separatorChar + dirMusic.getName() + ".pla";
                filPlayList = new File(TalteRixView.getPlayList);

                // An existing playlist is overwritten only if the user chooses YES.
                if(filPlayList.exists()) {
                    int n = JOptionPane.showConfirmDialog (
                        null,
                        "Playlist " + TalteRixView.getPlayList + " is present. " +
                        " Do you want to over-write it?",
                        "Play List Editor",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) ;

                    if (n != JOptionPane.YES_OPTION) {
                        TalteRixView.getDontCreateList = true;
                    } else {
                        TalteRixView.getDontCreateList = false;
                    }
                } else {
                    // No playlist yet, so always create one
                    TalteRixView.getDontCreateList = false;
                }

                if (!TalteRixView.getDontCreateList) {
                    // Delete then open in append mode so the new file starts empty.
                    filPlayList.delete();
                    // Clearing here makes each playlist hold only tracks found under its own
                    // folder.
                    TalteRixView.getListPlayList.clear(); // Clear the array list contents

                    try {
                        // The writer is kept in a static so SortPlayList, reached later on the way
                        // back up, can write and close it.
                        TalteRixView.getOut16 = new PrintWriter(
                                new OutputStreamWriter(
                                        new FileOutputStream(TalteRixView.getPlayList, true), "UTF-16LE"));

                        TalteRixView.getOut16.println("PLP PLAYLIST");
                        TalteRixView.getOut16.println("VERSION 1.20");
                        TalteRixView.getOut16.println(" ");

                    } catch (IOException ex) {
                        Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
                        // No file to write to, so the folder is skipped as if declined.
                        TalteRixView.getDontCreateList = true;
                    }
                }  

            }

            // Declining undoes the increment and skips the whole subtree, so no records are
            // gathered and no file is written.
            if (TalteRixView.getDontCreateList) {
                TalteRixView.getLevelNo = TalteRixView.getLevelNo - 1;
            } else  {
                //Get sub-trees
                String[] children = dirMusic.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        // File.list gives no particular order, which is why the records are sorted
                        // before writing.
                        ListTheFolder(new File(dirMusic, children[i]));
                    }
                }

                // Now we are back down the tree to level 1
               TalteRixView.getLevelNo = TalteRixView.getLevelNo - 1;
               // A depth of 1 after the decrement means a playlist folder has just been finished,
               // so its records are sorted and written now.
               if (TalteRixView.getLevelNo == 1) {
                    // ran out of folders
                    SortPlayList();

              }
            }
        }
    }

    // Sort the records of the array list and write them to the playlist file
        private static void SortPlayList() {
            
            // Prefix each record with a sort key and a ~~ separator
            // so that numbers sort in numeric order
            for (int i = 0; i < TalteRixView.getListPlayList.size(); i++) {
                String strPlayListRec = TalteRixView.getListPlayList.get(i);
                if (i < TalteRixView.getListPlayList.size()) {
                    // Each record becomes key + "~~" + record, e.g. "HARP, a\Track 2.mp3" becomes
                    // "HARP, a\Track 0002.mp~~HARP, a\Track 2.mp3".
                    TalteRixView.getListPlayList.set(i, ConvertRecord(strPlayListRec) + "~~" + strPlayListRec);
                }
            }

            // A plain string sort on the keyed records, so padded numbers compare in numeric
            // order.
            Collections.sort(TalteRixView.getListPlayList);

            // Write out the original record: the sort key and the ~~
            // are chopped from the record.
            for (int i = 0; i < TalteRixView.getListPlayList.size(); i++) {
            
                if (i < TalteRixView.getListPlayList.size()) {
                    String temp = TalteRixView.getListPlayList.get(i);
                    // The first "~~" marks where the original record starts.
                    int iPos = temp.indexOf("~~");
                    String newString = temp.substring(iPos+2, temp.length() );
                    TalteRixView.getOut16.println (newString);
                 }
            }


            // Closing flushes the file; the playlist name is then listed in the view's playlist
            // area.
            TalteRixView.getOut16.close();                  // Done with the file
            TalteRixView.getMemoPlayLists.append (TalteRixView.getPlayList + "\n");

        }


    /*
     * ConvertRecord
     * - takes a string and zero extends every run of digits in it to at
     *   least 4 digits, keeping the other characters in place.  This ensures
     *   that, when the array list is sorted, numbers appear in correct order
     *   (not 1,11,12,2,21..)
     */

    private static String ConvertRecord(String strPlayListRec) {

             // Example: "Track 2.mp3" gives "Track 0002.mp" and "Track 11.mp3" gives "Track
             // 0011.mp", so 2 sorts before 11. Digits at the very end of the record are never
             // added, because a run is written only when a non-digit follows it.
             String strName = "";                  // Converted record is built here
             String strNum = "";

             for (int j = 0; j < strPlayListRec.length(); j++) {
                 // If its a digit, move it to strNum
                 char cDigit = strPlayListRec.charAt(j);

                 if (Character.isDigit(cDigit)) {
                     strNum = strNum + cDigit;
                 } else {
                     // Not a digit: left zero pad any digits collected in strNum
                     // and add them to strName, then add the character
                     if (strNum.length() > 0) {

                         // Leading zeros are dropped before padding, e.g. "007" becomes 7 and then
                         // "0007". A run of any length keeps all its digits.
                         BigInteger iNum = new BigInteger(strNum);
                         strNum = leftPad(iNum, 4);
                         strName = strName + strNum;
                         strNum = "";
                     }
                    // Non-digit characters are copied unchanged.
                    strName = strName + strPlayListRec.charAt(j);
                 }
             }

            return strName;

         }   

        private static String leftPad(BigInteger n, int padding) {
          // With padding 4 the format is "%04d": 7 becomes "0007", while 12345 keeps all five
          // digits.
          return String.format("%0" + padding + "d", n);
        }
    

}

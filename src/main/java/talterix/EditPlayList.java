/*
 * Shows one playlist file in a list box, lets the user drag a track row to a new position, and can
 * rewrite the file in the new order. The constructor reads the file named by the static
 * TalteRixView.selectedPlayList as UTF-16LE text into a list, one row per line. Each mouse
 * press on a track row records that row. The matching release rebuilds the row order with that
 * row moved just before the release row. OK asks whether to save; SavePlayList then writes a
 * fresh header plus every row from index 3 on and sets the flag that getSuccess reports.
 */
package talterix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.application.Action;

    /**
    * This class shows the playlist contents in a list box so the user
    * can reorder them.  When the user has made the necessary changes,
    * the playlist file is replaced.
    */
public class EditPlayList extends JDialog {

    /**
     * Set only through setSuccess once SavePlayList has written the file; a caller reads it with
     * getSuccess after the dialog is hidden to learn whether the file was rewritten.
     */
    private boolean bSuccess = false;
    /**
     * Rows in display order. The constructor fills it from the file, and every mouse release
     * rebuilds it from the list model and pushes it back into the list box.
     */
    private ArrayList<String> listPlayListBoxContents;
    /**
     * Text and index of the pressed row; the text is null when no track row is pressed. The moved
     * row is dropped by its index, so a duplicate of its text stays in the list.
     */
    private String strClickedRow;
    private int iClickedRow;

    /** Creates new form EditPlayList */
    public EditPlayList(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        initComponents();
        // A single interval keeps selection to one contiguous run, matching the one-row move done
        // on release.
        listPlayListBox.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Disable drag and drop
        listPlayListBox.setTransferHandler(null);
 
        // The static path must already be set when the dialog is constructed, since both the title
        // and the file read below use it.
        setTitle("Edit '"+ TalteRixView.selectedPlayList + "'");

        // Read the records in the playlist file and display them in the list box.
       try {
            // UTF-16LE matches what SavePlayList writes. The first three lines are treated as
            // header rows by the mouse handlers and by the save loop.
            FileInputStream  fis      = new FileInputStream(TalteRixView.selectedPlayList);
            InputStreamReader in      = new InputStreamReader(fis, "UTF-16LE");
            BufferedReader    br      = new BufferedReader(in);

            listPlayListBoxContents = new ArrayList<String>();

           while (br.ready()) {
               listPlayListBoxContents.add(br.readLine());
            }

          // Make sure there is a blank line at the end
          if (listPlayListBoxContents.isEmpty() || !(listPlayListBoxContents.get(listPlayListBoxContents.size()-1).equals("")))
          {
                // This trailing empty row is a normal list row, so SavePlayList writes it back as
                // an empty final line.
                listPlayListBoxContents.add("");
           }
 

           // setListData installs a new model built from the array, replacing the empty
           // DefaultListModel set in initComponents.
           listPlayListBox.setListData(listPlayListBoxContents.toArray());

            fis.close();
            in.close();
            br.close();

        } catch (FileNotFoundException e) {
            // On a read failure the stack trace is printed and the dialog still opens, showing the
            // empty model from initComponents, with OK disabled so the file is not overwritten.
            e.printStackTrace();
            btOK.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
            btOK.setEnabled(false);
        }
 
     
    }

    /**
    * Save the playlist in the same place as it was.
    */
    private void SavePlayList() {
        PrintWriter out16 = null; // out file for records - unicode format
        String     strPlayList;   // name of playlist
        File       filPlayList;

        strPlayList = TalteRixView.selectedPlayList;

        filPlayList = new File(strPlayList);
        // The old file is deleted first because the stream below opens in append mode; without the
        // delete, the new contents would be added after the old ones.
        filPlayList.delete();


        // Create a new playlist in unicode format
        try {
            // Same UTF-16LE encoding the constructor reads with.
            out16 = new PrintWriter(
               new OutputStreamWriter(
                       new FileOutputStream(strPlayList, true ), "UTF-16LE")
            );

            // create header
            out16.println("PLP PLAYLIST");
            // The header is always written fresh, so the three header rows loaded from the file
            // are never copied.
            out16.println("VERSION 1.20");
            // A bare "\n" forms the third header line, whereas println uses the platform line
            // separator.
            out16.print("\n");

            // Starting at 3 skips the loaded header rows. Rows are written in their current
            // on-screen order, including the trailing blank row.
            for (int i=3; i < listPlayListBox.getModel().getSize(); i++) {
                out16.println(listPlayListBox.getModel().getElementAt(i).toString());
            }
            out16.close();
            setSuccess();  // for return to parent form.
    }catch(IOException ex) {
        Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
    }

    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        DefaultListModel listModel1 = new DefaultListModel();
        listPlayListBox = new javax.swing.JList();
        btOK = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        listPlayListBox.setModel(listModel1);
        listPlayListBox.setName("listPlayListBox"); // NOI18N
        // A move is a press/release pair: press stores the row text, and release rebuilds the list
        // around the release position.
        listPlayListBox.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                listPlayListBoxMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                listPlayListBoxMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(listPlayListBox);

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(TalteRixApp.class).getContext().getResourceMap(EditPlayList.class);
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(TalteRixApp.class).getContext().getActionMap(EditPlayList.class, this);
        // The button is bound by name to the @Action methods CloseWindow and CancelWindow below.
        btOK.setAction(actionMap.get("CloseWindow")); // NOI18N
        btOK.setText(resourceMap.getString("btOK.text")); // NOI18N
        btOK.setName("btOK"); // NOI18N

        btCancel.setAction(actionMap.get("CancelWindow")); // NOI18N
        btCancel.setText(resourceMap.getString("btCancel.text")); // NOI18N
        btCancel.setName("btCancel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(221, 221, 221)
                .addComponent(btOK)
                .addGap(132, 132, 132)
                .addComponent(btCancel)
                .addContainerGap(355, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 776, Short.MAX_VALUE)
                .addGap(34, 34, 34))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
                .addGap(39, 39, 39)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btOK)
                    .addComponent(btCancel)))
        );

        pack();
    }// </editor-fold>

    private void listPlayListBoxMousePressed(java.awt.event.MouseEvent evt) {
        // locationToIndex gives the row closest to the click point.
        int iRow = listPlayListBox.locationToIndex(evt.getPoint());

        // Don't allow header rows to be moved
        if (iRow < 3) {
            JOptionPane.showMessageDialog(null,"You cannot move the header rows", "Play List Editor", JOptionPane.ERROR_MESSAGE);
            strClickedRow = null;
            return;
        }

        // The pressed row's text and index are kept for the release handler.
        strClickedRow = listPlayListBox.getModel().getElementAt(iRow).toString();
        iClickedRow = iRow;
    }

    private void listPlayListBoxMouseReleased(java.awt.event.MouseEvent evt) {
        // The plan is - get the row where clicked, and then remove that one.
        // re-add it as the row before where we are in the list.  The game
        // is to get the order of the rows into listPlayListBoxContents so we can repaint it.

        // Nothing to move after a press on a header row.
        if (strClickedRow == null) {
            return;
        }

        listPlayListBoxContents = new ArrayList<String>();

        // Releasing over rows 0–2 returns before the list is rebuilt, so header rows always stay
        // on top.
        int iRow = listPlayListBox.locationToIndex(evt.getPoint());

        // Don't allow header rows to be moved
       if (iRow < 3) {
           JOptionPane.showMessageDialog(null,"You cannot move playlist elements here.", "Play List Editor",JOptionPane.ERROR_MESSAGE);
           return;
       }

        // Move all the entries

       for (int i=0; i < listPlayListBox.getModel().getSize(); i++) {
           // Every row except the pressed one is copied in order.
           String strElement = listPlayListBox.getModel().getElementAt(i).toString();
           if (i != iClickedRow) {
               listPlayListBoxContents.add(strElement);
           }
           // At the row where the mouse was released, insert the clicked row
           if (i == (iRow-1)) {
               // The moved row goes right after row iRow-1, i.e. just before the release row.
               // Example: rows H0,H1,H2,A,B,C with C pressed and released on A (index 3). At i=2,
               // C is added after H2, then A and B follow and C is skipped, giving H0,H1,H2,C,A,B.
               listPlayListBoxContents.add(strClickedRow);
           }
           
        }
       
        // Re-paint the list to its new order.
        listPlayListBox.setListData(listPlayListBoxContents.toArray());
        // Cleared so a stale value is not reused by a later release.
        strClickedRow = null;
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone launch on the event thread with a throwaway frame; closing the window ends
        // the JVM. It still depends on TalteRixView.selectedPlayList.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                EditPlayList dialog = new EditPlayList(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);

             }
        });
    }

    @Action
    public void CloseWindow() {

        // The save happens only on YES; NO or closing the prompt leaves the file and getSuccess
        // unchanged.
        int n = JOptionPane.showConfirmDialog (
                null,
                "Do you want to save this playlist: '" + TalteRixView.selectedPlayList + "'?",
                "Play List Editor",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) ;

       if (n == JOptionPane.YES_OPTION) {
            SavePlayList();
       }

       // The dialog is hidden, not disposed, so a modal caller resumes and can still query
       // getSuccess.
       setVisible(false);

    }

    @Action
    public void CancelWindow() {
       // Cancel never saves and never sets the success flag.
       setVisible(false);
    }

    private void setSuccess() {
       bSuccess = true;
    }

    /**
     * True only after SavePlayList has written the file during this dialog's life.
     */
    public boolean getSuccess() {
        return bSuccess;
    }
    // Variables declaration - do not modify
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btOK;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList listPlayListBox;
    // End of variables declaration

}

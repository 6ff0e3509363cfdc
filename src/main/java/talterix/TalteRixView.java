/*
 * Builds playlist files from the music folders on the working drive and on a chosen drive, and
 * lets the user open one for editing. Settings are read from jTalteRix.ini while the window is
 * built. The constructor then fills the seven-row extension table from them, and the Exit button
 * writes them back. Create walks each music folder depth-first through ListFolder and Process:
 * each second-level folder opens one UTF-16LE .pla file, and matching files below it are collected
 * in listPlayList. SortPlayList sorts, writes and closes that file once the walk climbs back to
 * the top folder. Depth, the open writer, the current list and the skip flag are fields shared by
 * the recursive calls, and several are mirrored into public static fields before each walk.
 */
package talterix;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

public class TalteRixView extends FrameView {

    public TalteRixView(SingleFrameApplication app) {
        super(app);
        // initComponents has to come first, since it creates the components and loads the static
        // properties that the extension loop below reads; showPlayLists then lists the .pla files
        // already on disk.
        initComponents();
        
        this.showPlayLists();

        boolean bWMAfound = false;
        boolean bMP3found = false;
        int iExtCount = 0;
        
        // Rows 0 to 6 take the keys Ext1 to Ext7, so every placeholder letter from the table model
        // is overwritten, with an empty string when a key is missing. For example, Ext1=MP3 with
        // the rest missing gives one non-empty entry, marks MP3 found, and leaves rows 1 to 6
        // blank.
        for (int i = 1; i < 8; i++) {
            String strExt = this.properties.getProperty("Ext" + Integer.toString(i), "");
            this.tblExtensions.setValueAt(strExt, i - 1, 0);
            
            if (strExt.equalsIgnoreCase("MP3"))
                bMP3found = true;
            if (strExt.equalsIgnoreCase("WMA"))
                bWMAfound = true;
            
            if (strExt.length() > 0)
                iExtCount++;
        }
        
        // Make sure file types mp3 and wma are present
        if (!bMP3found && iExtCount < 7) {
            // MP3 and WMA each go into the first empty row, and only while the count of non-empty
            // entries shows that an empty row is left.
            this.tblExtensions.setValueAt("MP3", firstEmptyRow(), 0);
            iExtCount++;
        }
        if (!bWMAfound && iExtCount < 7) {
            // In the example above WMA lands in row 1 and the count becomes 2; with all seven rows
            // filled by other types neither MP3 nor WMA is added.
            this.tblExtensions.setValueAt("WMA", firstEmptyRow(), 0);
            iExtCount++;
        }

        this.getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // messageTimer fires once and clears the status message; each new message restarts it, so
        // the text stays visible for a full timeout after the latest one.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Loads the busy frames from keys StatusBar.busyIcons[0] through [14], one per slot of the
        // 15-element array.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Steps through the frames; the modulo wraps index 14 back to 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        // Task events drive the status bar: started shows frame 0 and starts the animation unless
        // it is already running, done stops it and shows the idle icon, and message shows the text
        // (empty for null) and restarts the clear timer.
        TaskMonitor taskMonitor = new org.jdesktop.application.TaskMonitor(getApplication().getContext());
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                } else if ("message".equals(propertyName)) {
                    String text = (String)(evt.getNewValue());
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                }
            }
        });
    }

    /**
     * Returns the first row whose column-0 text is empty. It has no bound of its own, so the
     * constructor calls it only while the non-empty count is below 7, which guarantees an empty
     * row exists.
     */
    private int firstEmptyRow() {
        int iRow = 0;
        while (this.tblExtensions.getValueAt(iRow, 0).toString().length() > 0)
            iRow++;
        return iRow;
    }

    /**
     * Builds the about dialog on first use, centred on the main frame, and reuses the same dialog
     * afterwards.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = TalteRixApp.getApplication().getMainFrame();
            aboutBox = new TalteRixAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        TalteRixApp.getApplication().show(aboutBox);
    }

    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listSDDrives = new javax.swing.JList<>();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        listTracks = new javax.swing.JTextArea();
        jScrollPane4 = new javax.swing.JScrollPane();
        memoPlayLists = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        btnCreate = new javax.swing.JButton();
        btnExit = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        tblExtensions = new javax.swing.JTable();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        jMenuRegister = new javax.swing.JMenu();
        jMenuItem3 = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        lblStatus = new javax.swing.JLabel();

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(talterix.TalteRixApp.class).getContext().getResourceMap(TalteRixView.class);
        mainPanel.setFont(resourceMap.getFont("mainPanel.font")); // NOI18N
        mainPanel.setName("mainPanel"); // NOI18N
        JFrame mainFrame = getFrame();

        // Loaded here because the title below and the drive selection need the settings before the
        // constructor body reads the extensions. A missing or unreadable file leaves properties
        // empty, so every lookup falls back to its default.
        properties = new Properties();
        try (FileInputStream fisIni = new FileInputStream("jTalteRix.ini")) {
            properties.load(fisIni);
        } catch (IOException ex) {
            
        }
        String strRegname = properties.getProperty("Regname", "");
        String strRegcode = properties.getProperty("Regcode", "");
        // The stored name and code pick the title suffix: the registered name when isKey accepts
        // them, otherwise the unregistered note.
        if (isKey(strRegname, strRegcode)) {
            String strNewTitle = mainFrame.getTitle() + " - Registered To " + properties.getProperty("Regname");
            mainFrame.setTitle(strNewTitle);
        } else {
            mainFrame.setTitle(mainFrame.getTitle() + " - Unregistered Copy");
        }
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        mainPanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, 20));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // This one-entry model is replaced by setListData below.
        listSDDrives.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        listSDDrives.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        listSDDrives.setToolTipText(resourceMap.getString("listSDDrives.toolTipText")); // NOI18N
        listSDDrives.setName("listSDDrives"); // NOI18N
        jScrollPane1.setViewportView(listSDDrives);

        // Slots past the number of roots stay null and show as blank rows.
        File[] roots = File.listRoots();
        String[] strings = new String[27];
        
        for (int i = 0; i < roots.length; i++)
            strings[i] = roots[i].toString();

        listSDDrives.setListData(strings);
        
        // Stores the list index from the last Exit, with -1 for none. The index only points to the
        // same drive if listRoots returns the roots in the same order; an index past the roots
        // (an empty slot) selects nothing.
        String strIndex = properties.getProperty("SDDrive", "-1");
        // The default -1 covers a missing key; a non-numeric value makes parseInt throw.
        int index = Integer.parseInt(strIndex);

        if (index >= 0 && index < roots.length) {
            // See if this folder is present and highlight it if it is.
            File sdDir = new File(listSDDrives.getModel().getElementAt(index).toString());

            // A stored root that no longer exists is left unselected.
            if (sdDir.exists())
                listSDDrives.setSelectedIndex(index);
            else
                listSDDrives.setSelectedIndex(-1);
        } else
            listSDDrives.setSelectedIndex(-1);

        mainPanel.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 60, 80));

        jLabel2.setFont(resourceMap.getFont("jLabel2.font")); // NOI18N
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        mainPanel.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 10, -1, -1));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        listTracks.setColumns(20);
        listTracks.setEditable(false);
        listTracks.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 13)); // NOI18N
        listTracks.setRows(5);
        listTracks.setName("listTracks"); // NOI18N
        // Every caret move in the track view revalidates it.
        listTracks.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                listTracksCaretUpdate(evt);
            }
        });
        jScrollPane2.setViewportView(listTracks);

        mainPanel.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 360, 220));

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        memoPlayLists.setColumns(20);
        memoPlayLists.setEditable(false);
        memoPlayLists.setFont(new java.awt.Font("Arial", java.awt.Font.PLAIN, 13)); // NOI18N
        memoPlayLists.setRows(5);
        memoPlayLists.setName("memoPlayLists"); // NOI18N
        // Double clicks on the playlist view open the editor for the clicked line.
        memoPlayLists.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                memoPlayListsMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(memoPlayLists);

        mainPanel.add(jScrollPane4, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 130, 400, 220));

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        mainPanel.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, 20));

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        mainPanel.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 110, -1, -1));

        btnCreate.setFont(resourceMap.getFont("btnCreate.font")); // NOI18N
        btnCreate.setMnemonic('c');
        btnCreate.setText(resourceMap.getString("btnCreate.text")); // NOI18N
        btnCreate.setName("btnCreate"); // NOI18N
        // The Create button has two listeners: a mouse click narrows the track view's columns, and
        // the action runs the playlist build.
        btnCreate.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnCreateMouseClicked(evt);
            }
        });
        btnCreate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCreateActionPerformed(evt);
            }
        });
        mainPanel.add(btnCreate, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 360, -1, -1));

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(talterix.TalteRixApp.class).getContext().getActionMap(TalteRixView.class, this);
        // The button is bound to the saveProperties action, and its own listener then does the
        // saving and exits.
        btnExit.setAction(actionMap.get("saveProperties")); // NOI18N
        btnExit.setFont(resourceMap.getFont("btnExit.font")); // NOI18N
        btnExit.setText(resourceMap.getString("btnExit.text")); // NOI18N
        btnExit.setName("btnExit"); // NOI18N
        btnExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExitActionPerformed(evt);
            }
        });
        mainPanel.add(btnExit, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 360, -1, -1));

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        // Seven placeholder rows fix the table at seven extension slots, and column 0 is typed as
        // String; the constructor replaces the placeholder text.
        tblExtensions.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {"x"},
                {"y"},
                {"z"},
                {"a"},
                {"b"},
                {"c"},
                {"d"}
            },
            new String [] {
                "Extension"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        tblExtensions.setName("tblExtensions"); // NOI18N
        tblExtensions.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                tblExtensionsFocusLost(evt);
            }
        });
        jScrollPane3.setViewportView(tblExtensions);

        mainPanel.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 30, 140, 80));

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Alt+C runs the same build as the Create button.
        jMenuItem1.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.ALT_MASK));
        jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
        jMenuItem1.setName("jMenuItem1"); // NOI18N
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        fileMenu.add(jMenuItem1);

        // Alt+E opens the editor for the playlist line under the caret.
        jMenuItem4.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.ALT_MASK));
        jMenuItem4.setText(resourceMap.getString("jMenuItem4.text")); // NOI18N
        jMenuItem4.setName("jMenuItem4"); // NOI18N
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        fileMenu.add(jMenuItem4);

        // Bound to the application's quit action, with its own listener that exits at once.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        // The Help, About and Register items are bound by name to the ShowHelp, showAboutBox and
        // Register action methods of this class.
        jMenuItem2.setAction(actionMap.get("ShowHelp")); // NOI18N
        jMenuItem2.setText(resourceMap.getString("jMenuItem2.text")); // NOI18N
        jMenuItem2.setName("jMenuItem2"); // NOI18N
        helpMenu.add(jMenuItem2);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        jMenuRegister.setText(resourceMap.getString("jMenuRegister.text")); // NOI18N
        jMenuRegister.setName("jMenuRegister"); // NOI18N

        jMenuItem3.setAction(actionMap.get("Register")); // NOI18N
        jMenuItem3.setText(resourceMap.getString("jMenuItem3.text")); // NOI18N
        jMenuItem3.setName("jMenuItem3"); // NOI18N
        jMenuRegister.add(jMenuItem3);

        menuBar.add(jMenuRegister);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        lblStatus.setText(resourceMap.getString("lblStatus.text")); // NOI18N
        lblStatus.setName("lblStatus"); // NOI18N

        // The status row puts the message label, lblStatus and the animation icon side by side
        // under a 2-pixel separator.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addGap(312, 312, 312)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addComponent(lblStatus)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 480, Short.MAX_VALUE)
                        .addComponent(statusAnimationLabel)
                        .addContainerGap())
                    .addComponent(statusPanelSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(statusMessageLabel)
                            .addComponent(statusAnimationLabel))
                        .addGap(3, 3, 3))
                    .addComponent(lblStatus)))
        );

        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Exits without saving settings; only the Exit button writes the ini file.
     */
    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    /**
     * Saves the selected drive index (-1 for none) and the seven extension cells, writes them to
     * jTalteRix.ini, then ends the program. A failed write is ignored, so the program still exits.
     */
    private void btnExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExitActionPerformed
        int index = listSDDrives.getSelectedIndex();

        // Save selected SD drive
        String strIndex = Integer.toString(index);
        this.properties.setProperty("SDDrive", strIndex);
        
        // Save extensions
        for (int i = 1; i < 8; i++) {
            // Row i-1 maps back to key Ext i, the same mapping the constructor reads, and an empty
            // cell is stored as an empty value.
            String strExt = this.tblExtensions.getValueAt(i - 1, 0).toString();
            this.properties.setProperty("Ext" + Integer.toString(i), strExt);
        }

        try {
            this.properties.store(new FileOutputStream("jTalteRix.ini"), "Play List Editor properties");
        } catch (IOException ex) {

        }

        System.exit(0);
    }//GEN-LAST:event_btnExitActionPerformed

    /**
     * Runs before each build. Nothing happens when the playlists folder is missing. When the
     * folder holds .pla files the user is asked once: YES deletes them all, and any other answer
     * keeps them and returns.
     */
    private void DeleteExistingPlaylists() {
        File dirPlayLists = new File("playlists");
        
        TalteRixView.PlayListFilter filter = 
            new TalteRixView.PlayListFilter();
            
        // Check to see if there are any old playlists present
        String[] strPlayLists = dirPlayLists.list(filter);

        // list returns null when the folder is missing or can't be read.
        if (strPlayLists == null)
            return;

        if (strPlayLists.length > 0) {
            // Found one or more play lists - confirm delete of all old playlists
            int n = JOptionPane.showConfirmDialog(
                this.mainPanel,
                "Old Playlists are present.  Delete all old playlists?",
                "Play List Editor",
                JOptionPane.YES_NO_OPTION,                
                JOptionPane.QUESTION_MESSAGE);
        
            // Only YES deletes the old files. NO, or closing the dialog, keeps them.
            if (n != JOptionPane.YES_OPTION)
                return;
        }
        
        // Delete all play lists
        for (int i = 0; i < strPlayLists.length; i++) {
            System.out.println(strPlayLists[i]);
            // list gives bare file names, so the folder is put in front to reach each file.
            File filDeletePlayList = new File("playlists" + File.separatorChar + strPlayLists[i]);
            filDeletePlayList.delete();
        }
    }
    
    /**
     * Adds a file when its name ends with any non-blank extension in the table, and stops at the
     * first match so a file is added once. The match ignores case, and a blank row matches
     * nothing.
     */
    private void Process(File dir) {
        if (dir.isFile()) {
            for (int i = 0; i < tblExtensions.getRowCount(); i++) {
                if ((this.tblExtensions.getValueAt(i, 0) != null)
                    && this.tblExtensions.getValueAt(i, 0).toString().length() > 0
                    && dir.getName().toUpperCase().endsWith(this.tblExtensions.getValueAt(i, 0).toString().toUpperCase())) {
                    // Main-drive entries keep the full path, which is relative and starts with
                    // music because the walk starts from the relative folder. SD entries keep only
                    // the part from the first MUSIC, found ignoring case: E:\music\Artist\01.mp3
                    // gives SDMMC, music\Artist\01.mp3.
                    if (this.bMainDrive)
                        this.listPlayList.add("HARP, " + dir.getPath());
                    else
                        this.listPlayList.add("SDMMC, " + dir.getPath().substring(dir.getPath().toUpperCase().indexOf("MUSIC")));
                    
                    // The entry just added is the last one, and it is echoed and appended to the
                    // track view.
                    int iSize = this.listPlayList.size();
                    System.out.println("found " + this.listPlayList.get(iSize - 1));
                    this.listTracks.append(this.listPlayList.get(iSize - 1) + "\n");
                    break;
                }
            }
        } else {
            // Directories only get their canonical path printed here; ListFolder descends into
            // them.
            try {
                System.out.println("canonical dir " + dir.getCanonicalPath());
            } catch (IOException ex) {
                Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Every entry is first offered to Process. Directories then raise iLevelNo, so the top music
     * folder is level 1 and each folder directly inside it is level 2. Each level-2 folder owns
     * one playlist, and files found at any depth below it go into that folder's list.
     */
    private void ListFolder(File dirMusic) {
        Process(dirMusic);

        if (dirMusic.isDirectory()) {
            this.iLevelNo++;

            if (this.iLevelNo == 2) {
                // This should contain the music group directories (album artist)
                this.strPlayList = "playlists" + File.separatorChar + dirMusic.getName() + ".pla";
                this.filPlayList = new File(this.strPlayList);

                if (this.filPlayList.exists()) {
                    int n = JOptionPane.showConfirmDialog(
                        this.mainPanel,
                        "Playlist " + this.strPlayList + " is present. " + " Do you want to over-write it?",
                        "Play List Editor",
                        JOptionPane.YES_NO_OPTION,                
                        JOptionPane.QUESTION_MESSAGE);
        
                    // NO, or closing the dialog, sets the shared flag so this group is
                    // neither rewritten nor walked.
                    if (n != JOptionPane.YES_OPTION)
                        this.bDontCreateList = true;
                    else
                        this.bDontCreateList = false;
                } else
                    // No playlist yet, so always create one
                    this.bDontCreateList = false;
                
                // The old file is deleted and the list emptied before opening, so the append-mode
                // writer starts a fresh file that holds only this group's entries. Entries
                // collected earlier from files lying directly in the music folder are dropped
                // here.
                if (!this.bDontCreateList) {
                    this.filPlayList.delete();
                    this.listPlayList.clear();

                    try {
                        // Each header line ends with the platform line separator from println, the
                        // blank line after it is a bare \n, and all text is encoded as UTF-16LE.
                        this.out16 = new PrintWriter(new OutputStreamWriter(new FileOutputStream(this.strPlayList, true), "UTF-16LE"));

                        // Write playlist header
                        this.out16.println("PLP PLAYLIST");
                        this.out16.println("VERSION 1.20");

                        this.out16.print("\n");
                    } catch (IOException ex) {
                        Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
                        // No file to write to, so the group is skipped as if declined.
                        this.bDontCreateList = true;
                    }
                }
            }

            // A skipped group takes back its depth step without listing its children, so nothing
            // below it is collected and SortPlayList is not called for it.
            if (this.bDontCreateList)
                this.iLevelNo--;
            else {
                // Children are visited in the order list returns; SortPlayList puts them in order
                // later.
                String[] children = dirMusic.list();

                for (int i = 0; i < children.length; i++)
                    ListFolder(new File(dirMusic, children[i]));

                this.iLevelNo--;

                // Falling back to level 1 means a group folder has just been finished, so its list
                // is written and its writer closed. Deeper folders fall back to 2 or more and
                // leave the file open.
                if (this.iLevelNo == 1) {
                    // Close the file
                    SortPlayList();
                }
            }
        }
    }

    // Left pad a number with zeros
    public static String leftPad(BigInteger n, int padding) {
        // Builds a format such as %04d, so leftPad(7, 4) gives 0007; the width is a minimum, so
        // 12345 stays 12345.
        return String.format("%0" + padding +"d", n);
    }

    /**
     * Builds the sort key for one record. Every non-digit is copied, and each run of digits is
     * replaced by its value padded to four digits, so "CD 3 x" becomes "CD 0003 x". A digit run at
     * the very end of the record is dropped, and a run of any length keeps all its digits.
     */
    private String ConvertRecord(String strPlayListRec) {
        String strName = "";

        // Combine album (dir name) and track name fields and left pad any numeric fields
        String strNum = "";

        // Loop through each character of the string
        for (int j = 0; j < strPlayListRec.length(); j++)
            // If a digit is found, append it to a string until a non-digit is found.
            // The substring is then parsed so the digit value can be obtained.
            // the value is then converted to a string with 4 digits padded with 0's
            {
            char cDigit = strPlayListRec.charAt(j);

            if (Character.isDigit(cDigit))
                strNum += cDigit;
            else 
                if (strNum.length() > 0) {
                    // BigInteger takes a digit run of any length without overflow and drops
                    // leading zeros, so 007 and 7 both become 0007.
                    BigInteger iNum = new BigInteger(strNum);
                    strNum = leftPad(iNum, 4);
                    strName += strNum;
                    strNum = "";
                }

            // Each non-digit, including the one that ended a run, is copied after the padded
            // number.
            if (!Character.isDigit(cDigit))
                strName += strPlayListRec.charAt(j);
        }
        
        return strName;
    }

    /**
     * Each record becomes key~~record, the plain string sort then orders by the padded key, and
     * the text after the first ~~ is written out. Padding makes numbers sort by value: Track 2 and
     * Track 10 become Track 0002 and Track 0010 and sort in that order, while the raw strings
     * would put 10 first.
     */
    private void SortPlayList() {
        for (int  i =  0; i < this.listPlayList.size(); i++) {
            String strPlayListRec = this.listPlayList.get(i);

            if (i < this.listPlayList.size()) {
                this.listPlayList.set(i, ConvertRecord(strPlayListRec) + "~~" + strPlayListRec);
            }
         }

        Collections.sort(this.listPlayList);

        for (int i = 0; i < this.listPlayList.size(); i++) {
            if (i < this.listPlayList.size()) {
                String temp = this.listPlayList.get(i);
                int iPos = temp.indexOf("~~");
                String newString = temp.substring(iPos + 2, temp.length());
                // Forward slashes become backslashes in every written line, so entries from both
                // drives use one separator.
                newString = newString.replace('/', '\\');
                this.out16.println(newString);
            }
        }
        // Closing ends this group's file, and the next level-2 folder opens a new writer; the
        // playlist path is then listed in the view.
        this.out16.close();			
        this.memoPlayLists.append(this.strPlayList + "\n");
    }
    
    /**
     * The whole build runs inside this handler, so the wait cursor and the disabled button stay
     * until both drives are done.
     */
    private void btnCreateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCreateActionPerformed
        // Make sure user does nothing until this process is done
        getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.btnCreate.setEnabled(false);
        
        File dir = new File(".");

        try {
            // On failure the error is logged and strDir keeps its previous value.
            this.strDir = dir.getCanonicalPath();
        } catch (IOException ex) {
            Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
        }

        System.out.println(this.strDir);
        
        // Old playlists are offered for deletion first, and the view is emptied so that only files
        // written in this run are listed as each one closes.
        DeleteExistingPlaylists();
        this.memoPlayLists.setText("");

        // Get all files in the set directory and its subdirectories.
        File dirMusic = new File("music");
        // Depth 0 means no folder is entered yet, so the first ListFolder call brings it to 1.
        this.iLevelNo = 0;
        // Clears any NO left from the last Create, which would skip the whole music folder.
        this.bDontCreateList = false;
        // A fresh list for the main-drive walk; the SD walk reuses it.
        this.listPlayList = new ArrayList<>();

        this.bMainDrive = true;
        // The table, list and text areas put into these static fields are the same objects as the
        // instance fields. The boolean, int and String values are copies taken now and don't
        // follow later changes to the instance fields.
        getTblExtensions = this.tblExtensions;
        getMainDrive = this.bMainDrive;
        getListPlayList = this.listPlayList;
        getListTracks = this.listTracks;
        getLevelNo = this.iLevelNo;
        getPlayList = this.strPlayList;
        getDontCreateList = this.bDontCreateList;
        getMemoPlayLists = this.memoPlayLists;
        
        // Process music folder on the main drive
        try {
            new ListFolder(dirMusic);
        } catch (IOException ex) {
            Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Main-drive walk over the relative music folder, with each entry tagged HARP.
        ListFolder(dirMusic);

        // Now process music folder on SD card
        this.bMainDrive = false;
        getMainDrive = this.bMainDrive;
        this.bDontCreateList = false;
        getDontCreateList=this.bDontCreateList;
        
        int i = this.listSDDrives.getSelectedIndex();

        // An empty slot of the list holds no drive, so it counts as no selection.
        if (i >= 0 && this.listSDDrives.getModel().getElementAt(i) != null) {
            // Root names end with a separator, so appending music gives for example E:\music or
            // /music.
            String strSDDrive = this.listSDDrives.getModel().getElementAt(i).toString();

            dirMusic = new File(strSDDrive + "music");
            
            if (dirMusic.exists())
                ListFolder(dirMusic);
            else        
                JOptionPane.showMessageDialog(null, "The folder " + strSDDrive + " is not available.");
        }

        // Each playlist path is appended with a trailing newline, which leaves one empty last
        // line: three playlists give four lines and the text 3 play lists created.
        lblStatus.setText(this.memoPlayLists.getLineCount() - 1 + " play lists created.");
        // The view is then rebuilt from the folder and lists every .pla file there, including any
        // kept from before.
        showPlayLists();

        // Now allow the user to do other stuff.
        this.btnCreate.setEnabled(true);
        getComponent().setCursor(Cursor.getDefaultCursor());
       
    }//GEN-LAST:event_btnCreateActionPerformed

    private void tblExtensionsFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tblExtensionsFocusLost
    }//GEN-LAST:event_tblExtensionsFocusLost

    /**
     * Same build as the Create button.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        btnCreateActionPerformed(evt);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    /**
     * Only a double click acts. It stores the clicked line in the static selectedPlayList, then
     * opens the editor, and sets the status text when getSuccess reports true after setVisible
     * returns.
     */
    private void memoPlayListsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_memoPlayListsMouseClicked
        if (evt.getClickCount() == 2) {
            try {
                // User wants to edit a play list
                this.selectedPlayList = this.curPlayList();
            } catch (BadLocationException ex) {
                Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
            }

            EditPlayList editPlayList = new EditPlayList(new javax.swing.JFrame(), true);
            editPlayList.setVisible(true);
            
            if (editPlayList.getSuccess())
                this.lblStatus.setText("Play list '" + this.selectedPlayList + "' successfully updated");
        }
    }//GEN-LAST:event_memoPlayListsMouseClicked

    /**
     * Takes the line under the caret. If the line lookup fails, the value from an earlier
     * selection stays in place.
     */
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        try {
            this.selectedPlayList = curPlayList();
        } catch (BadLocationException ex) {
            Logger.getLogger(TalteRixView.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // An empty line gives no selected text and so null, which shows an error instead of
        // opening the editor.
        if (this.selectedPlayList == null) {
            JOptionPane.showMessageDialog(null, "You must select a play list to edit", "Play List Editor", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        EditPlayList editPlayList = new EditPlayList(new javax.swing.JFrame(), true);
        editPlayList.setVisible(true);
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    /**
     * Revalidates the track view on every caret move.
     */
    private void listTracksCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_listTracksCaretUpdate
        this.listTracks.validate();
    }//GEN-LAST:event_listTracksCaretUpdate

    /**
     * Runs on a mouse click over Create, before or alongside the action, and sets the track view
     * to 5 columns.
     */
    private void btnCreateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnCreateMouseClicked
        this.listTracks.setColumns(5);
    }//GEN-LAST:event_btnCreateMouseClicked

    private class PlayListFilter implements FilenameFilter {
        public boolean accept(File dir, String name){
            // The match is case-sensitive, so .PLA files are neither listed nor deleted.
            return name.endsWith(".pla");
        }
    }

    private javax.swing.JButton btnCreate;
    private javax.swing.JButton btnExit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenu jMenuRegister;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JList listSDDrives;
    private javax.swing.JTextArea listTracks;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JTextArea memoPlayLists;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JTable tblExtensions;
    // End of variables declaration//GEN-END:variables

    private final Timer messageTimer;
    /**
     * Runs while a task is active and stops on its done event.
     */
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;

    private JDialog aboutBox;
    private String strDir;
    /**
     * Depth of the current ListFolder call: 0 before a walk, 1 inside the music folder, 2 in a
     * group folder.
     */
    private int iLevelNo = 0;
    private String strPlayList;
    private File filPlayList;
    /**
     * Entries for the group being built, cleared when each group opens its file.
     */
    private ArrayList<String> listPlayList;
    /**
     * Writer for the group playlist, opened at level 2 and closed by SortPlayList.
     */
    private PrintWriter out16;
    /**
     * Picks HARP or SDMMC tagging in Process.
     */
    private boolean bMainDrive;
    /**
     * Static, so one flag is shared by all instances; it is set for each group and read after the
     * group's prompt.
     */
    private static boolean bDontCreateList = false;
    String strPath = "";
    /**
     * Loaded in initComponents and written back by the Exit button.
     */
    public static Properties properties;
    private JFrame mainFrame = TalteRixApp.getApplication().getMainFrame();
    /**
     * Text of the playlist line last chosen for editing.
     */
    public static String selectedPlayList;

    /**
     * Tests the low bit, which also works for negative values: -3 & 1 is 1.
     */
    public static boolean isOdd(int x) {
        return (x & 1) == 1;
    }

    /**
     * Clears the view first, so a missing playlists folder leaves it empty; otherwise it adds one
     * line per .pla file in the order list returns.
     */
    private void showPlayLists() {
        // Get the list of play lists and add to memo control.
        File dirPlayLists = new File("playlists");
            
        TalteRixView.PlayListFilter filter = 
            new TalteRixView.PlayListFilter();
                    
        // Check to see if there are any old playlists present
        String[] strPlayLists = dirPlayLists.list(filter);

        this.memoPlayLists.setText("");

        if (strPlayLists == null)
            return;

        for (int i = 0; i < strPlayLists.length; i++) {
            this.memoPlayLists.append("playlists" + File.separatorChar + strPlayLists[i] + "\n");
         }
    }

    /**
     * Widens the selection to the whole line that holds the selection start, ending one place
     * before the line end so the newline is left out. With playlists\A.pla and playlists\B.pla on
     * two lines, a caret in the second line gives offsets 16 to 31 and returns playlists\B.pla. An
     * empty line gives an empty selection, so null is returned.
     */
    private String curPlayList() throws BadLocationException {
        int iSelStart = this.memoPlayLists.getSelectionStart();
        int iLine = this.memoPlayLists.getLineOfOffset(iSelStart);
        int iOffset = this.memoPlayLists.getLineStartOffset(iLine);
        this.memoPlayLists.setSelectionStart(iOffset);
        iOffset = this.memoPlayLists.getLineEndOffset(iLine);
        this.memoPlayLists.setSelectionEnd(iOffset - 1);
        return this.memoPlayLists.getSelectedText();
    }

    /**
      * Determines if the registration key is valid
      * @param strName The name associated to the key
      * @param strCode The code associated to the key
      * @return true when the key is valid
      */
    public static boolean isKey(String strName, String strCode) {
        boolean Result = false;
        int iSum = 0;
        int iWeight;
        
        try {
            // Characters at even positions weigh 3 and those at odd positions weigh 7. The
            // weighted char codes are summed, multiplied by 12371 and integer-divided by 23, and
            // the code must equal that result.
            for (int i = 0; i < strName.length(); i++) {
                if (isOdd(i))
                    iWeight = 7;
                else
                    iWeight = 3;

                iSum += strName.trim().charAt(i) * iWeight;
            }
            

            iSum = iSum * 12371 / 23;
            
            // A non-numeric code throws, and like any exception here, including a null name or
            // code, it yields false.
            if (iSum == Integer.parseInt(strCode))
                Result = true;
            
        } catch (Exception ex) {
            Result = false;
        }        
        
        return Result;
    }    
    
    /**
     * Bound to the Exit button; the saving and exiting are done in that button's own listener.
     */
    @Action
    public void saveProperties() {
        
    }
    
    /**
     * Opens the registration dialog from the Register menu item.
     */
    @Action
    public void Register() {
        Register dialog = new Register(new javax.swing.JFrame(), true);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
            }            
        });

        dialog.setVisible(true);            
    }
    
    /**
     * Opens the help dialog from the Help menu item.
     */
    @Action
    public void ShowHelp() throws FileNotFoundException, UnsupportedEncodingException, IOException {
        HelpInfoForm helpInfo = new HelpInfoForm(new javax.swing.JFrame(), true);
        helpInfo.setVisible(true);     
  
    }
    
    /**
     * Public static copies that the Create handler sets just before the main-drive walk;
     * getMainDrive and getDontCreateList are set again before the SD walk.
     */
    public static JTable getTblExtensions;
    public static boolean getMainDrive;
    public static ArrayList<String> getListPlayList;
    public static JTextArea getListTracks;
    public static int getLevelNo;
    public static String getPlayList;
    public static boolean getDontCreateList;
    public static PrintWriter getOut16;
    public static JTextArea getMemoPlayLists;
}

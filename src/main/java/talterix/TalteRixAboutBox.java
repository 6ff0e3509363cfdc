/*
 * The about box that Help > About shows: the application's title and version, taken through this
 * dialog's resource map from TalteRixApp.properties, and one button whose closeAboutBox action
 * hides it, so the view can show the same instance again.
 */
package talterix;

import javax.swing.JDialog;

import org.jdesktop.application.Action;

public class TalteRixAboutBox extends JDialog {

    /** Creates new form TalteRixAboutBox */
    public TalteRixAboutBox(java.awt.Frame parent) {
        // The true argument makes the dialog modal, so showing it blocks input to the parent frame
        // until the dialog is hidden.
        super(parent, true);
        initComponents();
    }

    @Action
    public void closeAboutBox() {
        // Hiding keeps the components and their texts, so a later setVisible(true) on the same
        // instance shows the dialog as it was.
        setVisible(false);
    }

    private void initComponents() {

        closeButton = new javax.swing.JButton();
        javax.swing.JLabel appTitleLabel = new javax.swing.JLabel();
        javax.swing.JLabel versionLabel = new javax.swing.JLabel();
        javax.swing.JLabel appVersionLabel = new javax.swing.JLabel();

        // Closing from the window's title bar disposes the dialog, unlike the button, which only
        // hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The map is looked up for this class, so the keys read below belong to the dialog's own
        // resources, and the Application keys are also found there.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(talterix.TalteRixApp.class).getContext().getResourceMap(TalteRixAboutBox.class);
        // TalteRixApp.configureWindow injects nothing, so the dialog sets its own texts.
        setTitle(resourceMap.getString("title")); // NOI18N
        setName("aboutBox"); // NOI18N

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(talterix.TalteRixApp.class).getContext().getActionMap(TalteRixAboutBox.class, this);
        // No setText call follows, so the button's text comes only from the action bound here.
        closeButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        // The title label keeps its current style with bold added, and its size grows by four
        // points over the default label font.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(appTitleLabel.getFont().getStyle() | java.awt.Font.BOLD, appTitleLabel.getFont().getSize() + 4));
        appTitleLabel.setText(resourceMap.getString("Application.title")); // NOI18N
        appTitleLabel.setName("appTitleLabel"); // NOI18N

        versionLabel.setText(resourceMap.getString("versionLabel.text")); // NOI18N
        versionLabel.setName("versionLabel"); // NOI18N

        appVersionLabel.setText(resourceMap.getString("Application.version")); // NOI18N
        appVersionLabel.setName("appVersionLabel"); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The trailing container gap of 40 that may grow to Short.MAX_VALUE lets the right margin
        // take up any extra width, while the close button stays aligned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(appTitleLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(versionLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(appVersionLabel))
                    .addComponent(closeButton, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap(40, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appTitleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(versionLabel)
                    .addComponent(appVersionLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeButton)
                .addContainerGap())
        );

        // Pack sizes the dialog to the preferred sizes that the layout computes from the texts set
        // above.
        pack();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton closeButton;
    // End of variables declaration

}

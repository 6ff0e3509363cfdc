/*
 * The registration form that Register > Register shows: a name and a code, checked with
 * TalteRixView.isKey. OK puts a pair that passes into the settings (Regname, Regcode), which the
 * Exit button writes to jTalteRix.ini and the next start shows in the title; a pair that fails is
 * refused with a message and the dialog stays open. Cancel hides it and changes nothing.
 */
package talterix;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdesktop.application.Action;

public class Register extends JDialog {

    /** Creates new form Register */
    public Register(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {

        lblName = new javax.swing.JLabel();
        txtName = new javax.swing.JTextField();
        lblCode = new javax.swing.JLabel();
        txtCode = new javax.swing.JTextField();
        btOK = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(TalteRixApp.class).getContext().getResourceMap(Register.class);
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(TalteRixApp.class).getContext().getActionMap(Register.class, this);
        setTitle(resourceMap.getString("Form.title")); // NOI18N

        lblName.setText(resourceMap.getString("lblName.text")); // NOI18N
        lblName.setName("lblName"); // NOI18N
        txtName.setColumns(25);
        txtName.setName("txtName"); // NOI18N
        lblCode.setText(resourceMap.getString("lblCode.text")); // NOI18N
        lblCode.setName("lblCode"); // NOI18N
        txtCode.setName("txtCode"); // NOI18N

        // The buttons are bound by name to the @Action methods CloseWindow and CancelWindow below.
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
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblName)
                    .addComponent(lblCode))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtName)
                    .addComponent(txtCode)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblName)
                    .addComponent(txtName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCode)
                    .addComponent(txtCode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btOK)
                    .addComponent(btCancel))
                .addContainerGap())
        );

        pack();
    }

    @Action
    public void CloseWindow() {
        String strName = txtName.getText();
        String strCode = txtCode.getText();

        // Only a pair that passes isKey goes into the settings; the Exit button stores them.
        if (TalteRixView.isKey(strName, strCode)) {
            TalteRixView.properties.setProperty("Regname", strName);
            TalteRixView.properties.setProperty("Regcode", strCode);
            setVisible(false);
        } else {
            JOptionPane.showMessageDialog(null, "The registration code is not valid", "Play List Editor", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Action
    public void CancelWindow() {
        // Cancel never changes the settings.
        setVisible(false);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btOK;
    private javax.swing.JLabel lblCode;
    private javax.swing.JLabel lblName;
    private javax.swing.JTextField txtCode;
    private javax.swing.JTextField txtName;
    // End of variables declaration

}

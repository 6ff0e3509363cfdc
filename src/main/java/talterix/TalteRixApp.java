/*
 * Starts the playlist editor as a single-frame desktop application. main hands the class to
 * launch, which creates the application and calls startup. startup builds and shows the main
 * TalteRixView window. getApplication returns that single shared instance.
 */
package talterix;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class TalteRixApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // The view receives the application so it can reach its context, resource maps and action
        // maps.
        show(new TalteRixView(this));
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(java.awt.Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of TalteRixApp
     */
    public static TalteRixApp getApplication() {
        return Application.getInstance(TalteRixApp.class);
    }
   
    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch creates the single TalteRixApp instance and calls startup.
        launch(TalteRixApp.class, args);
    }
}

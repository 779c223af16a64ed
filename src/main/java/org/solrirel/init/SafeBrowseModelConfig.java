package org.solrirel.init;

/**
 * Holds one process-wide lifecycle callback supplied by the host; it is null until init is called.
 */
public class SafeBrowseModelConfig {

    public interface  ManageActivityLifeCycle{
        void goToMainActivity();

        /**
         * 注销页面
         */

        void unregisterOnline(String mortal, Integer obj, String packageName);

        /**
         * 注册页面
         */

        void registerOnline(String mortal, Integer obj);
    }

    private static ManageActivityLifeCycle manageActivityLifeCycle = null;

    private SafeBrowseModelConfig(){

    }

    public static void init(ManageActivityLifeCycle parentActivity){
        // A later call replaces the stored callback, and passing null clears it.
        manageActivityLifeCycle = parentActivity;
    }

    /**
     * May return null, so callers check before use.
     */
    public static ManageActivityLifeCycle getSafeBrowseModelConfigInstance(){
        return manageActivityLifeCycle;
    }

}

/*
 * Holds fixed integer style identifiers, used where code refers to styles by number, such as the
 * Facebook login view styles.
 */
package com.fendavio.pictureappslibrary;

public final class StyleResources {
    public static final int com_facebook_loginview_default_style = 2131361792;
    public static final int com_facebook_loginview_silver_style = 2131361793;
    public static final int FullscreenTheme = 2131361794;
    public static final int ButtonBar = 2131361795;
    public static final int ButtonBarButton = 2131361796;
}

/*
 * Frame view that inflates the game layout into itself, finds the game image and registers itself
 * as that image's click listener. It also keeps a UI controller that is handed in through a
 * setter.
 */
package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.solrirel.R;
import org.solrirel.litebrowser.main.IUiController;

public class H5GameView extends FrameLayout implements View.OnClickListener{

    private Context context;
    private ImageView gameImage;

    private IUiController uiController;

    /**
     * Delegates to the attribute constructor with null attributes, so the layout is inflated and
     * the listener wired before the context is stored a second time.
     */
    public H5GameView(Context context){
        this(context, null);
        this.context = context;
    }

    public H5GameView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;

        View.inflate(context, R.layout.h5_game_view_layout, this);

        // Lookup must follow the inflate, because the image only exists once the layout has been
        // attached to this view.
        gameImage = (ImageView) findViewById(R.id.h5_game_img);

        gameImage.setOnClickListener(this);
    }

    public void setIUiControllerListener(IUiController uiController){
        this.uiController = uiController;
    }

    @Override
    public void onClick(View view) {
    }
}

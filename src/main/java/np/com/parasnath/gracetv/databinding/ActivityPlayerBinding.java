// What the data binding compiler generates from res/layout/activity_player.xml.
package np.com.parasnath.gracetv.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.google.android.exoplayer2.ui.PlayerView;

public class ActivityPlayerBinding extends ViewDataBinding {
    public final PlayerView playerView;

    public ActivityPlayerBinding(View root) {
        super(root);
        // The root itself is the PlayerView, so it is cast rather than searched for; a root of any
        // other type throws ClassCastException.
        playerView = (PlayerView) root;
    }
}

// What the data binding compiler generates from res/layout/activity_tv.xml.
package np.com.parasnath.gracetv.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.ViewDataBinding;
import com.google.android.exoplayer2.ui.PlayerView;
import np.com.parasnath.gracetv.R;

public class ActivityTvBinding extends ViewDataBinding {
    public final PlayerView playerView;
    public final Button btnPlay;
    public final Button btnExit;

    /**
     * Finds only the player and the play and exit buttons by id under root; an id missing from the
     * layout leaves its field null.
     */
    public ActivityTvBinding(View root) {
        super(root);
        playerView = root.findViewById(R.id.playerView);
        btnPlay = root.findViewById(R.id.btnPlay);
        btnExit = root.findViewById(R.id.btnExit);
    }
}

/*
 * Holds the main screen's views, found by id in the inflated root the same way as the browser
 * binding; a missing id leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obroto.reorderapp.R;

// View binding for activity_main.xml, written out as the build would generate it.
public final class ActivityMainBinding {
   private final ConstraintLayout rootView;
   public final RelativeLayout rlProgressBar;
   public final WebView webView;

   private ActivityMainBinding(ConstraintLayout rootView) {
      this.rootView = rootView;
      this.rlProgressBar = rootView.findViewById(R.id.rlProgressBar);
      this.webView = rootView.findViewById(R.id.webView);
   }

   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   public static ActivityMainBinding inflate(LayoutInflater inflater) {
      // Inflating with no parent drops the root's XML layout params until the view is attached,
      // for example through setContentView(getRoot()).
      return new ActivityMainBinding((ConstraintLayout) inflater.inflate(R.layout.activity_main, null, false));
   }
}

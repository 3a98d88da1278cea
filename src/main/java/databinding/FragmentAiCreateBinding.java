/*
 * Inflates fragment_ai_create, rooted in a ScrollView, and exposes its generate button, prompt
 * field and two RecyclerViews. Inflation goes through bind, which requires every one of these ids
 * to be present and of the matching type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.tormevel.app.R;

/**
 * View binding for layout fragment_ai_create.
 */
public final class FragmentAiCreateBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button generateButton;

  @NonNull
  public final EditText promptInput;

  @NonNull
  public final RecyclerView ratioRecyclerView;

  @NonNull
  public final RecyclerView styleRecyclerView;

  /**
   * Only bind calls this, after every view has been found.
   */
  private FragmentAiCreateBinding(@NonNull ScrollView rootView, @NonNull Button generateButton, @NonNull EditText promptInput, @NonNull RecyclerView ratioRecyclerView, @NonNull RecyclerView styleRecyclerView) {
    this.rootView = rootView;
    this.generateButton = generateButton;
    this.promptInput = promptInput;
    this.ratioRecyclerView = ratioRecyclerView;
    this.styleRecyclerView = styleRecyclerView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to add the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater; the attachToParent flag is honoured by the addView
    // call that follows.
    View root = inflater.inflate(R.layout.fragment_ai_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiCreateBinding bind(@NonNull View rootView) {
    // Each lookup is followed by a null check that throws NullPointerException naming the missing
    // resource, e.g. a layout without prompt_input fails at that check after generate_button
    // passed.
    Button generateButton = rootView.findViewById(R.id.generate_button);
    if (generateButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.generate_button));
    }
    EditText promptInput = rootView.findViewById(R.id.prompt_input);
    if (promptInput == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.prompt_input));
    }
    RecyclerView ratioRecyclerView = rootView.findViewById(R.id.ratio_recycler_view);
    if (ratioRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ratio_recycler_view));
    }
    RecyclerView styleRecyclerView = rootView.findViewById(R.id.style_recycler_view);
    if (styleRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.style_recycler_view));
    }
    // Casting to ScrollView ties this binding to the layout's root element.
    return new FragmentAiCreateBinding((ScrollView) rootView, generateButton, promptInput, ratioRecyclerView, styleRecyclerView);
  }
}

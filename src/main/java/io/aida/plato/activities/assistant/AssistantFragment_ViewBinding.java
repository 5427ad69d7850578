/*
 * Assigns the fragment's six view fields from views found by id in a source view, and clears them
 * again on unbind. Each lookup uses ButterKnife's required-view helpers, which fail when the id is
 * missing or the view has a different type, naming the field in the message.
 */
package io.aida.plato.activities.assistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class AssistantFragment_ViewBinding implements Unbinder {
  private AssistantFragment target;

  public AssistantFragment_ViewBinding(AssistantFragment target, View source) {
    this.target = target;

    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
    target.editContainer = Utils.findRequiredView(source, R.id.edit_container, "field 'editContainer'");
    target.progress = Utils.findRequiredViewAsType(source, R.id.posting_progress, "field 'progress'", ProgressWheel.class);
    target.speak = Utils.findRequiredViewAsType(source, R.id.speak, "field 'speak'", ImageView.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post, "field 'post'", ImageView.class);
  }

  @Override
  public void unbind() {
    AssistantFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means this binder no longer holds the fragment after unbinding.
    this.target = null;

    target.result = null;
    target.commentEdit = null;
    target.editContainer = null;
    target.progress = null;
    target.speak = null;
    target.post = null;
  }
}

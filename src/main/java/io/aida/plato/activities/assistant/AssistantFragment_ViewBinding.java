package io.aida.plato.activities.assistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class AssistantFragment_ViewBinding implements Unbinder {
  private AssistantFragment target;

  public AssistantFragment_ViewBinding(AssistantFragment target, View source) {
    this.target = target;

    target.result = b_2.a(source, R.id.result, "field 'result'", TextView.class);
    target.commentEdit = b_2.a(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
    // No type is given, so the view stays a plain View.
    target.editContainer = b_2.a(source, R.id.edit_container, "field 'editContainer'");
    target.progress = b_2.a(source, R.id.posting_progress, "field 'progress'", ProgressWheel.class);
    target.speak = b_2.a(source, R.id.speak, "field 'speak'", ImageView.class);
    target.post = b_2.a(source, R.id.post, "field 'post'", ImageView.class);
  }
}

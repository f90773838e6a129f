package base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bralerix.ui.BaseActivity;

/**
 * An activity whose content is a view binding: getViewBinding inflates it once in onCreate, and
 * getBinding returns it afterwards.
 */
public abstract class BindingActivity<VB extends ViewBinding> extends BaseActivity {
    private VB binding;

    protected abstract VB getViewBinding();

    public VB getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewBinding();
        setContentView(binding.getRoot());
    }
}

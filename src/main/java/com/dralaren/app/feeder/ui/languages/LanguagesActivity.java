package com.dralaren.app.feeder.ui.languages;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.blankj.utilcode.util.LanguageUtils;

import java.util.Locale;

/**
 * Choice of the app language (en, fr, de, it, es; each button's tag). LanguageUtils stores and
 * applies it and recreates the open screens, so AboutActivity shows it on return.
 */
public class LanguagesActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_languages;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTopBar(getResources().getString(R.string.language_title));
        RadioGroup group = findViewById(R.id.language_group);
        if (LanguageUtils.isAppliedLanguage()) {
            View current = group.findViewWithTag(LanguageUtils.getAppliedLanguage().getLanguage());
            if (current != null) ((RadioButton) current).setChecked(true);
        }
        group.setOnCheckedChangeListener((g, checkedId) ->
                LanguageUtils.applyLanguage(new Locale((String) g.findViewById(checkedId).getTag())));
    }
}

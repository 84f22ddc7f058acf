/*
 * Shows the DeviceInfo list passed in the "DeviceInfo" extra as selectable rows and forwards the
 * chosen device. The "activity" extra picks where the OK button sends it: type 1 opens
 * AssignDeviceActivity, types 2 and 3 open LoginAssigndeviceActivity, and type 3 also sends
 * EnterDeviceType 3. index tracks the selected row and is shared between the row click handler and
 * onClick.
 */
package com.dralaren.app.feeder.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.AddDevList;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.ui.create.AssignDeviceActivity;
import com.dralaren.app.feeder.ui.loginAssignDevice.LoginAssigndeviceActivity;
import com.dralaren.app.feeder.ui.userLoggin.MainAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = "MainActivity";
  private Button step3_ok_btn;
  private EditText step3_EditText;
  private DeviceInfo deviceInfo;

  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  /**
   * Starts at 0, so OK sends the first device if no row was tapped.
   */
  private int index = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @BindView(R.id.devList)
  RecyclerView rvdevList;
  private List<DeviceInfo> devList;
  private MainAdapter adapter;
  private int type;

  @Override
  protected void initView() {


    setTopBar(getResources().getString(R.string.setup_string));
    step3_ok_btn = findViewById(R.id.step3_ok_btn);
    step3_ok_btn.setOnClickListener(this);
    // Defaults to 1 when the extra is absent.
    type = getIntent().getIntExtra("activity",1);
    Log.d(TAG, "initView: "+type);
    // The extra must be present, because setRecyclerViewData iterates this list directly.
    devList = (List) getIntent().getSerializableExtra("DeviceInfo");
    setRecyclerViewData();
  }

  private void setRecyclerViewData() {
    List<AddDevList> list = new ArrayList<>();
    for (DeviceInfo info : devList) {
      AddDevList row = new AddDevList();
      row.setDevDid(info.getStrDeviceID());
      row.setSelect(false);
      list.add(row);
    }
    LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this);
    rvdevList.setLayoutManager(linearLayoutManager);
    adapter = new MainAdapter(R.layout.devlist_item, list);
    rvdevList.setAdapter(adapter);

    // Only taps on the step3_input child view reach the listener below; taps elsewhere on a row
    // select nothing.
    adapter.addChildClickViewIds(R.id.step3_input);

    // Single selection: clear the previous item, mark the tapped one
    adapter.setOnItemChildClickListener((adapter, view, position) -> {

      // Example: with index 0, tapping row 2 clears row 0, marks row 2, refreshes both rows and
      // sets index to 2. On the first tap, row 0 is cleared even if it was never marked.
      list.get(index).setSelect(false);
      list.get(position).setSelect(true);
      adapter.notifyItemChanged(index);
      adapter.notifyItemChanged(position);
      index = position;

    });


  }

  @Override
  public void onClick(View v) {
    // Types other than 1, 2 and 3 make the OK button do nothing.
    if (type==1) {
      Intent intent = new Intent(this, AssignDeviceActivity.class);
      intent.putExtra("DeviceInfo",  devList.get(index));
      startActivity(intent);
    }
    if (type==2){
      Intent intent = new Intent(this, LoginAssigndeviceActivity.class);
      intent.putExtra("DeviceInfo",  devList.get(index));
      startActivity(intent);
    }
    if (type==3){
      Intent intent = new Intent(this, LoginAssigndeviceActivity.class);
      intent.putExtra("DeviceInfo",  devList.get(index));
      intent.putExtra("EnterDeviceType",3);
      startActivity(intent);
    }

  }

  /**
   * Only calls the superclass method and adds no cleanup.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}

/*
 * A pager adapter created with a null view list; setViewList assigns the inherited mViews field
 * once the pages exist.
 */
package galrono.loan;

import java.util.List;

import android.view.View;

import com.rensavia.umidai.adapter.MyPagerAdapter;

/**
 * 转让详情：项目介绍、转让人、投资记录、还款计划四个页面的适配器，页面在创建后再交给它
 */
public class TransferProjectIntroAdapter extends MyPagerAdapter {

	public TransferProjectIntroAdapter() {
		super(null);
	}

	public void setViewList(List<View> viewList) {
		this.mViews = viewList;
	}
}

/*
 * Binds each debt transfer record into a debt_item row through the shared ViewHolder helper.
 */
package galrono.loan;

import java.math.BigDecimal;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensavia.umidai.R;
import com.rensavia.umidai.base.CommonAdapter;
import com.rensavia.umidai.model.DebtTransferModel;
import com.rensavia.umidai.utils.ViewHolder;

/**
 * 债权转让列表适配器，列表项为 DebtTransferModel.DebtTransferModelData
 */
public class DebtListAdapter<T> extends CommonAdapter<T> {

	public DebtListAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.debt_item, position);
		// The cast means the list must hold DebtTransferModelData items whatever T is declared as;
		// any other type throws ClassCastException.
		DebtTransferModel.DebtTransferModelData data = (DebtTransferModel.DebtTransferModelData) mDatas.get(position);
		holder.setText(R.id.transfer_table_name, data.getF12());
		holder.setText(R.id.transfer_table_date, data.getF04());
		// 利率为小数，显示为百分数，如0.085显示为8.50%
		holder.setText(R.id.transfer_table_expected_return,
				data.getZqlv().multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
		// The rate cell above rounds half-up to two places: 0.12345 becomes 12.345 and shows as
		// 12.35%.
		holder.setText(R.id.transfer_table_left_months, data.getF23() + "个月");
		holder.setText(R.id.transfer_table_price, data.getF02() + "元");
		// 已认购完成
		ImageView completeImg = holder.getView(R.id.transfer_table_complete_img);
		// Calling equals on the constant also handles a null F06, which hides the image.
		completeImg.setVisibility("YJS".equals(data.getF06()) ? View.VISIBLE : View.GONE);
		return holder.getConvertView();
	}
}

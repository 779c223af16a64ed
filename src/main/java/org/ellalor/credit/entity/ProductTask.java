/*
 * Pairs a product with its credit tasks. parse reads the tasks from JSON and sets completeState to
 * 2 on each task that already has a pending non-auto behaviour record in the local provider, then
 * sorts the list. Instances move as Parcelables, with the product nested and the tasks as a typed
 * list.
 */
package org.ellalor.credit.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public class ProductTask implements Parcelable {

    public ProductModel product;

    public List<CreditTaskModel> tasks;

    public static ProductTask parse(final Context context, final JSONObject object) {
        if (object == null) {
            return null;
        }

        ProductTask productTask = new ProductTask();
        productTask.product = ProductModel.parse(object.optJSONObject("product"));

        JSONArray array = object.optJSONArray("p_tasks");
        // tasks stays null, not empty, when p_tasks is missing or has no entries. In that case the
        // provider is never queried.
        if (array != null && array.length() > 0) {
            productTask.tasks = new ArrayList<CreditTaskModel>();
            final int size = array.length();
            // This loads the behaviour records with _stat 0 and achieve_type 0, keyed by task id,
            // once per parse. Each lookup in the loop is then a sparse-array get.
            SparseArray<TaskBehaviour> taskBehaviours = TaskBehaviour.getTaskArrayByAuto(
                    context, 0);
            for (int i = 0; i < size; i++) {
                final JSONObject obj = array.optJSONObject(i);
                final CreditTaskModel model = CreditTaskModel.parse(obj);
                if (model != null) {
                    // A task with a matching pending record is marked with completeState 2. All
                    // other tasks keep whatever CreditTaskModel.parse set.
                    if (taskBehaviours.get(model.taskId) != null) {
                        model.completeState = 2;
                    }
                    productTask.tasks.add(model);
                }
            }
            // 排序
            Collections.sort(productTask.tasks, new CreditTaskModelComparator());
        }

        return productTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, flags);
        // The reads in the Parcel constructor must follow this order: the product, then the typed
        // task list, which comes back null if it was null.
        dest.writeTypedList(tasks);
    }

    public ProductTask() {
    }

    protected ProductTask(Parcel in) {
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
        this.tasks = in.createTypedArrayList(CreditTaskModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductTask> CREATOR = new ProductTaskCreator();
}

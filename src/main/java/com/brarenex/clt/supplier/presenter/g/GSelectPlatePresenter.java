/*
 * Loads a tree of boards (UBrand), sub-boards (UChild) and destinations from the board-destination
 * endpoint, keeps the selection flags consistent for a picker screen, and hands results back
 * through IGSelectPlateDelegate. loadData fetches the tree without blocking, and
 * getBoardListResult maps the payload onto PlateData and passes its board list to the delegate.
 * onCheckSelected toggles a tapped board and records it in lastBrandId, so that switching to
 * another board clears the child and destination flags. onConfirmListener walks the same flags to
 * build a display text, the first selected board's name and id, and a JSON array of
 * sub-board/destination pairs. stopOkGoRequest cancels pending calls and drops the delegate, after
 * which loadData returns at once.
 */
package com.brarenex.clt.supplier.presenter.g;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Destination;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGSelectPlateDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：选择版块及目的地的业务层
 */

public class GSelectPlatePresenter {
    /**
     * View callback; it becomes null after stopOkGoRequest, which is why the request callbacks and
     * loadData check it first.
     */
    private IGSelectPlateDelegate delegate;
    /**
     * Board id passed to the previous onCheckSelected call; -1 before any tap, so the first tap
     * always counts as a change of board and clears child selections.
     */
    private int lastBrandId = -1;
    
    public GSelectPlatePresenter(IGSelectPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Refresh and load-more both fetch the whole tree again, because the request carries no paging
     * parameters.
     */
    public void onRefreshAction() {
        loadData();
    }

    public void onLoadMoreAction() {
        loadData();
    }

    public void loadData() {
        if (delegate == null)
            return;
        // The tag ties the request to this presenter so that stopOkGoRequest can cancel it with
        // cancelTag.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.boardDestinationTreeUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getBoardListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A guard because the view may have been detached by stopOkGoRequest
                        // before the response arrived.
                        if (delegate != null)
                            delegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so the loading indicator is
                        // hidden in either case.
                        if (delegate != null)
                            delegate.hideLoading();
                    }
                });
    }

    private void getBoardListResult(String data) {
        LogManager.w2length("TAG", "loadBoardList>>>>>>>>>>>>>>" + data);
        BaseJson j = new BaseJson(data);
        // The token check runs on every response before its state is examined.
        j.onCheckToken(delegate.getContext());
        // State 0 means the server refused the request, and its message is shown as the error.
        if (j.getState() == 0) {
            delegate.loadError(j.getMsg());
        } else {
            // The data payload is mapped onto PlateData, whose boardList is handed to the delegate
            // unchanged.
            PlateData boardList = JsonUitl.stringToObject(j.getData(), PlateData.class);
            List<UBrand> listBoard = boardList.boardList;
            delegate.setPlateList(listBoard);
        }
    }

    /**
     * 更新版块选中状态
     */
    public void onCheckSelected(List<UBrand> list, UBrand mBrand) {
        // A new list object is built, but it holds the same UBrand instances, whose flags are
        // changed in place.
        List<UBrand> newList = new ArrayList<>();
        for (UBrand item : list) {
            // The test compares the tapped board with the previous one and does not depend on
            // item, so a switch clears the child and destination flags of every board. Example:
            // lastBrandId 3 and a tap on 5 clears all of them; a second tap on 5 keeps them.
            if (lastBrandId != mBrand.getBrandId()) {
                //如果点击了其他brand，这也表明要修改上一次点击的brand数据，所以先把childList里的所有状态是否选中重置一下
                List<UChild> cList = item.getChildList();
                if (cList != null) {
                    for (UChild childItem : cList) {
                        childItem.setSelected(false);
                        for (Destination destItem : childItem.getChildren()) {
                            destItem.setSelected(false);
                        }
                    }
                }
            }
            // Only the tapped board is toggled, using its current flag; every other board is reset
            // to unselected.
            if (item.getBrandId() == mBrand.getBrandId()) {
                item.setSelect(!mBrand.isSelect());
            } else {
                item.setSelect(false);
            }

            //只要下级有选择的一项，那上级就一定是选中状态
            if (!item.isSelect()) {
                // Roll-up rule: a board left unselected is selected again if any of its sub-boards
                // is still selected. Example: tapping board 5 a second time would turn it off, but
                // it stays on while a sub-board under it is selected.
                boolean flag = false;
                List<UChild> list1 = item.getChildList();
                if(list1 != null) {
                    Iterator<UChild> ite = list1.iterator();
                    while (ite.hasNext()) {
                        UChild uChild = ite.next();
                        if (uChild.isSelected()) {
                            flag = true;
                            break;
                        }
                    }
                }
                if(flag){
                    item.setSelect(true);
                }
            }
            newList.add(item);
        }
        // Recorded after the loop so that the loop compares against the previous tap, not this
        // one.
        lastBrandId = mBrand.getBrandId();
        delegate.setPlateList(newList);
    }

    /**
     * 确定监听
     */
    public void onConfirmListener(List<UBrand> list) throws JSONException {
//        1、选中的一级版块：id和名字----------------------在UBrand中
//        2、选中的二级版块：id和名字----------------------在UChild中
//        3、选中的目的地(city)：id和名字------------------在Destination中
//        展示样式：一级版块名 → 二级版块名，城市：目的地(city)名（多个以、隔开）
        StringBuffer name = new StringBuffer();
        //标记是否已经拼接过内容
        boolean isFirst = false;
        //一级版块选中的
        for (UBrand brandInfo : list) {
            LogManager.w("TAG", ">>>>>>Brand isSelect：" + brandInfo.isSelect());
            // Only selected boards contribute text; for each one, every selected sub-board adds an
            // entry such as "A→B\n城市：X、Y".
            if (brandInfo.isSelect()) {
                List<UChild> cList = brandInfo.getChildList();
                // A selected board without a child list contributes just its name, and the break
                // stops the scan, so later boards are not examined.
                if (cList == null) {
                    name.append(brandInfo.getBrandName());
                    break;
                }
                //二级版块选中的
                for (UChild childInfo : cList) {
                    LogManager.w("TAG", ">>>>>>Child isSelect：" + childInfo.isSelected());
                    if (childInfo.isSelected()) {
                        // isFirst becomes true once an entry has been written, so the newline goes
                        // between entries and not before the first one.
                        if (isFirst) {
                            name.append("\n");
                        }
                        name.append(brandInfo.getBrandName());
                        name.append("→");
                        name.append(childInfo.getChildName());
                        name.append("\n");
                        name.append("城市：");
                        List<Destination> children = childInfo.getChildren();
                        String destName = "";
                        //目的地（城市、区）选中的
                        for (Destination destItem : children) {
                            LogManager.w("TAG", ">>>>>>Destination isSelect：" + destItem.isSelected());
                            if (destItem.isSelected()) {
                                // Each selected destination name is followed by 、, so "X、Y、" is
                                // built and the trailing mark is removed below.
                                destName += destItem.getName() + "、";
                            }
                        }
                        // With no selected destination the entry ends in "城市：" with nothing after
                        // it.
                        if (!destName.isEmpty()) {
                            destName = destName.substring(0, destName.length() - 1);
                        }
                        name.append(destName);
                        isFirst = true;
                    }
                }
            }
        }
        LogManager.e("TAG", "展示样式>>>>>>>>>>>>>>>>>" + name.toString());
        // These log lines call the helper getters only to show the values; the callback below
        // calls some of them again.
        LogManager.e("TAG", "选中的一级版块names：" + getBoardParentName(list) + ">>>ids：" + getBoardParentId(list));
        LogManager.e("TAG", "选中的二级版块names：" + getBoardNames(list) + ">>>ids：" + getBoardIds(list));
        LogManager.e("TAG", "选中的目的地names：" + getDestinationNames(list) + ">>>ids：" + getDestinationIds(list));
        // The delegate receives the display text, the first selected board's name ("" if none),
        // its id as a string ("-1" if none) and the destination JSON.
        delegate.callBackResult(name.toString(), getBoardParentName(list), getBoardParentId(list), getBoardDestinations(list));
    }

    /**
     * 获取一级板块ID
     */
    private String getBoardParentId(List<UBrand> list) {
        // The first selected board wins; its id is returned as decimal text, so id 12 gives "12",
        // and no selection gives "-1".
        int id =-1;
        for (UBrand item : list) {
            if (item.isSelect()) {
                id = item.getBrandId();
                break;
            }
        }
        return id + "";
    }

    /**
     * 获取一级板块名
     */
    private String getBoardParentName(List<UBrand> list) {
        // Same scan as getBoardParentId; returns "" when no board is selected.
        String name ="";
        for (UBrand item : list) {
            if (item.isSelect()) {
                name = item.getBrandName();
                break;
            }
        }
        return name;
    }


    /**
     * 获取选中目的地的JSON串（二级板块/目的地）
     */
    private String getBoardDestinations(List<UBrand> list) throws JSONException {
        // Adds one object per selected destination under a selected sub-board; sub-board 7 "Beach"
        // with destination 21 "Sanya" gives {"name":"Beach/Sanya","value":"7/21"}.
        JSONArray jsonArray = new JSONArray();
        for (UBrand brandItem : list) {
            if (brandItem.isSelect()) {
                List<UChild> cList = brandItem.getChildList();
                if (cList == null) {
                    // A selected board with no child list returns "" rather than "[]", dropping
                    // any entries gathered from earlier boards.
                    return "";
                }
                for (UChild childItem : cList) {
                    if (childItem.isSelected()) {
                        int parentSecId = childItem.getChildId();
                        String parentSecName = childItem.getChildName();
                        for (Destination destItem : childItem.getChildren()) {
                            int destId = destItem.getId();
                            String destName = destItem.getName();
                            if (destItem.isSelected()) {
                                JSONObject obj = new JSONObject();
                                obj.put("name", parentSecName + "/" + destName);
                                obj.put("value", parentSecId + "/" + destId);
                                jsonArray.put(obj);
                            }
                        }
                    }
                }
            }
        }
        LogManager.e("TAG", "jsonArray>>>>>>>>>>>>>>>" + jsonArray);
        return jsonArray.toString();
    }


    /**
     * 获取二级板块ID
     */
    private String getBoardIds(List<UBrand> list) {
        // Appends the sub-board id once per selected destination under it, so sub-board 7 with two
        // selected destinations yields "7,7".
        String ids = "";
        for (UBrand brandItem : list) {
            if (brandItem.isSelect()) {
                List<UChild> cList = brandItem.getChildList();
                if (cList == null) {
                    return "";
                }
                for (UChild childItem : cList) {
                    if (childItem.isSelected()) {
                        for (Destination destItem : childItem.getChildren()) {
                            if (destItem.isSelected()) {
                                ids += childItem.getChildId() + ",";
                            }
                        }
                    }
                }
            }
        }
        // Removes the trailing comma, so "7,7," becomes "7,7"; an empty string stays empty.
        ids = "" + (ids.isEmpty() ? ids : ids.substring(0, ids.length() - 1));
        return ids;
    }

    /**
     * 获取二级板块名
     */
    private String getBoardNames(List<UBrand> list) {
        // Same walk as getBoardIds, but collects sub-board names; the variable named ids holds
        // names here.
        String ids = "";
        for (UBrand brandItem : list) {
            if (brandItem.isSelect()) {
                List<UChild> cList = brandItem.getChildList();
                if (cList == null) {
                    return "";
                }
                for (UChild childItem : cList) {
                    if (childItem.isSelected()) {
                        for (Destination destItem : childItem.getChildren()) {
                            if (destItem.isSelected()) {
                                ids += childItem.getChildName() + ",";
                            }
                        }
                    }
                }
            }
        }
        ids = "" + (ids.isEmpty() ? ids : ids.substring(0, ids.length() - 1));
        return ids;
    }

    /**
     * 获取目的地ID
     */
    private String getDestinationIds(List<UBrand> list) {
        // Collects the ids of selected destinations under selected sub-boards, comma-joined, for
        // example "21,22".
        String ids = "";
        for (UBrand brandItem : list) {
            if (brandItem.isSelect()) {
                List<UChild> cList = brandItem.getChildList();
                if (cList == null) {
                    return "";
                }
                for (UChild childItem : cList) {
                    if (childItem.isSelected()) {
                        for (Destination destItem : childItem.getChildren()) {
                            if (destItem.isSelected()) {
                                ids += destItem.getId() + ",";
                            }
                        }
                    }
                }
            }
        }
        ids = "" + (ids.isEmpty() ? ids : ids.substring(0, ids.length() - 1));
        return ids;
    }

    /**
     * 获取目的地名称
     */
    private String getDestinationNames(List<UBrand> list) {
        // Same walk as getDestinationIds, but collects destination names.
        String ids = "";
        for (UBrand brandItem : list) {
            if (brandItem.isSelect()) {
                List<UChild> cList = brandItem.getChildList();
                if (cList == null) {
                    return "";
                }
                for (UChild childItem : cList) {
                    if (childItem.isSelected()) {
                        for (Destination destItem : childItem.getChildren()) {
                            if (destItem.isSelected()) {
                                ids += destItem.getName() + ",";
                            }
                        }
                    }
                }
            }
        }
        ids = "" + (ids.isEmpty() ? ids : ids.substring(0, ids.length() - 1));
        return ids;
    }

    /**
     * 停止Okgo请求
     */
    public void stopOkGoRequest() {
        // Cancels every request tagged with this presenter, then drops the view so late callbacks
        // and loadData see null.
        OkGo.getInstance().cancelTag(this);
        if (delegate != null) {
            delegate = null;
        }
    }

    /**
     * Target type for parsing the data payload; only its boardList field is read.
     */
    class PlateData {
        public List<UBrand> boardList;
    }
}

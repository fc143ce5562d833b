/*
 * Each static method sends one order request through OrderService on a new background thread and
 * returns the result to an ILoadDataUIRunnadle callback. The flow is the same in every method.
 * onPreRun is called on the caller's thread before the worker starts. The service call then runs
 * on the worker, and a Runnable that calls onPostRun with the result is handed to runInUI. Because
 * that hand-off sits in a finally block, the callback still runs with a null result if the service
 * call throws. A null callback skips both notifications, but the request is still sent.
 */
package com.dalribex.android.peresenter;

import com.dalribex.android.service.OrderService;
import com.dalribex.android.service.model.DataRes;
import com.dalribex.android.service.model.OrderedRes;
import com.dalribex.android.service.model.OrderingRes;
import com.dalribex.android.service.model.OrdersRes;
import com.dalribex.android.service.model.ReceiveRes;
import com.dalribex.android.service.model.RemindFlgRes;

/**
 * Holds no state of its own: runInUI is not defined here and is inherited from BasePresenter, and
 * each call creates its own thread and result holder.
 */
public class OrderPresenter extends BasePresenter{
	
	/** 
	 * 在我要接单下的获取我的发车时间订单列表－同时修改提醒标识
	 */
    public static void remindFlgPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String action, final String token){
        // onPreRun runs synchronously, before the thread is created, so the caller is notified
        // before any network work can finish.
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	// The result is a field of the anonymous Thread rather than a local, because the inner
        	// Runnable must read a value assigned later in run. It stays null if the service call
        	// throws.
        	RemindFlgRes remindFlgRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// action and token go to the service unchanged, and nothing is validated here.
            		remindFlgRes = OrderService.remindFlgSrivice(action, token); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 // The callback receives the typed response object, or null, so
                        		 // callers must check it before use.
                        		 mLoadDataRunUI.onPostRun(remindFlgRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        // start returns at once, so this method always finishes before onPostRun is called.
        thread.start();  
    }
	
	/** 
	 * 在我的订单下的获取订单列表
	 */
    public static void getOrdersPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	OrdersRes ordersRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// This is the same pattern as above, using only the token, with the result
            		// delivered as an OrdersRes.
            		ordersRes = OrderService.getOrdersSrivice(token); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(ordersRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }
	
	/** 
	 * 在我要接单下的获取抢单列表
	 */
    public static void getOrderingPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	OrderingRes orderingRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// The grab-order list arrives as an OrderingRes, and it is null if the request
            		// fails.
            		orderingRes = OrderService.getOrderingSrivice(token); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(orderingRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }
	
	/** 
	 * 在我要接单下的获取待我报价的订单列表
	 */
    public static void getOrderedPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	OrderedRes orderedRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// The list of orders waiting for a quote arrives as an OrderedRes, following
            		// the same null-on-failure rule.
            		orderedRes = OrderService.getOrderedSrivice(token); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(orderedRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }
    
	/** 
	 * 在我要接单下的点击【我要抢单】按钮后的提交我的价格
	 */
    public static void receiveOrderPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId, final String quotedPrice){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	ReceiveRes receiveRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// quotedPrice stays a String and is passed through without parsing, so any
            		// format check belongs to the caller or the service.
            		receiveRes = OrderService.receiveOrderedSrivice(token, orderId, quotedPrice); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(receiveRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }

	/** 
	 * 在我的订单下的订单结束
	 */
    public static void endOrderPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	// End, agree-refund and refuse-refund all report through the same DataRes type. A
        	// caller sharing one callback can only tell them apart by which presenter it invoked.
        	DataRes dataRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// orderId and token are forwarded as given; an empty or null id is not caught
            		// here.
            		dataRes = OrderService.endOrderSrivice(token, orderId);
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(dataRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }

	/** 
	 * 在我的订单下的同意退单
	 */
    public static void agreeRefundPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	DataRes dataRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// This has the same flow as ending an order, calling the agree-refund service
            		// instead.
            		dataRes = OrderService.agreeRefundSrivice(token, orderId);
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(dataRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }

	/** 
	 * 在我的订单下的拒绝退单
	 */
    public static void refuseRefundPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	DataRes dataRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// This has the same flow again, calling the refuse-refund service.
            		dataRes = OrderService.refuseRefundSrivice(token, orderId);
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(dataRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        // Each call starts its own unmanaged thread, so two quick calls can deliver their results
        // in either order.
        thread.start();  
    }
}

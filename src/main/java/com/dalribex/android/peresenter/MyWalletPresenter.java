/*
 * Starts four wallet requests, for wallet info, withdrawal, card binding and setting the
 * withdrawal password, each on its own new thread, and hands the typed result to the given
 * callback on the main thread. The callback may be null; the request then still runs and its
 * result is discarded.
 */
package com.dalribex.android.peresenter;

import com.dalribex.android.service.MyWalletService;
import com.dalribex.android.service.model.BindCardRes;
import com.dalribex.android.service.model.MyWalletRes;
import com.dalribex.android.service.model.SetPasswordRes;
import com.dalribex.android.service.model.WithdraRes;

/**
 * The same pattern as OrderPresenter: onPreRun on the calling thread, the service call on a new
 * thread, then onPostRun through runInUI, with null when the service call fails.
 */
public class MyWalletPresenter extends BasePresenter{
	
	/** 
	 * 我的钱包
	 */
    public static void myWalletPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token){
        // onPreRun runs synchronously before the thread starts, and its boolean return is not
        // read, so it cannot cancel the request.
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        // An anonymous Thread subclass keeps the result in a field, so the Runnable posted from
        // finally can read a value assigned inside try, which a final local could not hold.
        Thread thread = new Thread(){
        	
        	MyWalletRes myWalletRes = null;
        	
            @Override
            public void run(){  
	                       	
            	// The finally block posts the callback even when the service call throws; the
            	// field then stays null, and that null is what the screen receives.
            	try {  
            		myWalletRes = MyWalletService.myWalletSrivice(token); 
            	} finally { 
            		// runInUI moves delivery to the main thread so onPostRun can touch views; the
            		// field is read there after the worker has assigned it.
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(myWalletRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        // Each call creates a fresh thread outside any pool, so two taps start two requests in
        // parallel.
        thread.start();  
    }
	
	/** 
	 * 提现
	 */
    public static void withdraPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String password){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	WithdraRes withdraRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// Token and password reach the service as given; nothing here checks them for
            		// null or empty.
            		withdraRes = MyWalletService.withdraSrivice(token, password); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(withdraRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }
	
	/** 
	 * 绑定银行卡
	 */
    public static void bindCardPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String cardNum, final String bank, final String password, final String token){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	BindCardRes bindCardRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		// Unlike the other three calls, the token comes last here, in the same order
            		// as this method's own parameters.
            		bindCardRes = MyWalletService.bindCardSrivice(cardNum, bank, password, token); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(bindCardRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }
	
	/** 
	 * 设置提现密码
	 */
    public static void setPasswordPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String password, final String idNumber){
        if (mLoadDataRunUI != null) {
        	mLoadDataRunUI.onPreRun();
        }
        
        Thread thread = new Thread(){
        	
        	SetPasswordRes setPasswordRes = null;
        	
            @Override
            public void run(){  
	                       	
            	try {  
            		setPasswordRes = MyWalletService.setPasswordSrivice(token, password, idNumber); 
            	} finally { 
            		runInUI(new Runnable() {
                        public void run() {
                        	 if (mLoadDataRunUI != null) {
                        		 mLoadDataRunUI.onPostRun(setPasswordRes);
                        	 }
                        }
                    });
                }  
            } 
        };
        
        thread.start();  
    }
}

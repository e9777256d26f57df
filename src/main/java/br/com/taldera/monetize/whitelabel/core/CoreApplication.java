/*
 * Sets up process-wide singletons once, when the application starts: the image loader, the account
 * and device services, the view and utility helpers, the data-access objects, the request layer,
 * the services that wrap those objects, and the action bar styling. onCreate runs these steps in a
 * fixed order. One instance of each DAO is built first and handed to the services, and the
 * content-related ones also go to ContentDAOImpl's static setters, so both places share the same
 * objects. initImageLoader is public and static, so it can also be called without an application
 * instance.
 */
package br.com.taldera.monetize.whitelabel.core;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;

import br.com.taldera.monetize.whitelabel.core.services.ActionbarService;
import br.com.taldera.monetize.whitelabel.sdk.dao.AnalyticsDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.ContentDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.ContentTagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.FavoriteDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.FreemiumDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.QuestionDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.ScheduleDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.TagDAO;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.AnalyticsDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.ContentDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.ContentTagDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.FavoriteDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.FreemiumDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.QuestionDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.ScheduleDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.dao.impl.TagDAOImpl;
import br.com.taldera.monetize.whitelabel.sdk.rest.AsyncRequest;
import br.com.taldera.monetize.whitelabel.sdk.services.AccountService;
import br.com.taldera.monetize.whitelabel.sdk.services.AnalyticsService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentTagService;
import br.com.taldera.monetize.whitelabel.sdk.services.DeviceInventoryService;
import br.com.taldera.monetize.whitelabel.sdk.services.FavoriteService;
import br.com.taldera.monetize.whitelabel.sdk.services.FreemiumService;
import br.com.taldera.monetize.whitelabel.sdk.services.QuestionService;
import br.com.taldera.monetize.whitelabel.sdk.services.ScheduleService;
import br.com.taldera.monetize.whitelabel.sdk.services.TagService;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;
import br.com.taldera.monetize.whitelabel.sdk.utils.ViewCustomization;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class CoreApplication extends Application {

	@Override
    public void onCreate() {
        super.onCreate(); 
        
        // Every initializer below receives this application-wide context, which lives as long as
        // the process rather than as long as any one screen.
        Context context = getApplicationContext();
        
        //Inicializador de imagens
        initImageLoader(context);
        
        AccountService.init(context);
        DeviceInventoryService.init(context);
        
        //Inicializador do utilitario de normatizacao das Views
        ViewCustomization.init(context);
        
        //Inicializador do utilitario de funções
        Util.init(context);
        
        //CRIA OS OBJETOS DAOS
        AnalyticsDAO analyticsDao = new AnalyticsDAOImpl(context);
        // This method creates exactly one instance of each DAO and reuses it for both the
        // ContentDAOImpl wiring and the service initializers below.
        ContentDAO contentDAO = new ContentDAOImpl(context);
        ContentTagDAO contentTagDAO = new ContentTagDAOImpl(context);
        FavoriteDAO favoriteDAO = new FavoriteDAOImpl(context);
        FreemiumDAO freemiumDAO = new FreemiumDAOImpl(context);
        ScheduleDAO scheduleDAO = new ScheduleDAOImpl(context);
        TagDAO tagDAO = new TagDAOImpl(context);
        QuestionDAO questionDAO = new QuestionDAOImpl(context);
        
        //Configura dependencias no contentdao
        ContentDAOImpl.setContentTagDAO(contentTagDAO);
        ContentDAOImpl.setTagDAO(tagDAO);
        ContentDAOImpl.setFavoriteDAO(favoriteDAO);
        
        //Inicializa a classe de requisicoes
        AsyncRequest.init(context);
        
        //CRIA OS OBJETOS DE SERVIÇOS
        ContentService.init(contentDAO, favoriteDAO, contentTagDAO);
        FavoriteService.init(favoriteDAO);
        QuestionService.init(questionDAO);
        AnalyticsService.init(analyticsDao);
        ContentTagService.init(contentTagDAO);
        ScheduleService.init(scheduleDAO);
        TagService.init(tagDAO);
        FreemiumService.init(freemiumDAO);
        
        //Inicializador do Títulos e Subtítulos da actionbar
        initActionBar();
        
        // Desativa a depuração das WebViews
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), and the version
            // check keeps older devices from failing on a missing method; passing false stops
            // WebView contents from being inspected through remote debugging tools.
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    public static void initImageLoader(Context context) {
        // These defaults apply to every display call that passes no options of its own. Images are
        // cached on disk and scaled to the exact target size. The target view is cleared before
        // loading, so a reused view does not show an old image. RGB_565 uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888, which halves bitmap memory but drops alpha.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Loading runs on 3 threads at priority NORM_PRIORITY - 1 (5 - 1 = 4), just below normal.
        // The memory cache keeps only one size of each image. Disk cache files are named by an MD5
        // hash of the image URI. LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader must be initialized before any display call, and onCreate calls this method
        // before anything else.
        ImageLoader.getInstance().init(config);
    }
    
    /**
     * Resolves eleven resource ids by name through Util and passes them in a fixed order: title,
     * subtitle, two fonts, title, subtitle and background colors, default font, default color, and
     * title and subtitle sizes. It runs after Util.init in onCreate. Swapping two names here swaps
     * the styling they feed.
     */
    private void initActionBar() {
    	ActionbarService.init(
                Util.getResourceIdByString("actionbar_title"), 
                Util.getResourceIdByString("actionbar_subtitle"),
                Util.getResourceIdByString("actionbar_font1"), 
                Util.getResourceIdByString("actionbar_font2"),
                Util.getResourceIdByString("actionbar_title_color"),
                Util.getResourceIdByString("actionbar_subtitle_color"),
                Util.getResourceIdByString("actionbar_background_color"),
                Util.getResourceIdByString("actionbar_default_font"),
                Util.getResourceIdByString("actionbar_default_color"),
                Util.getResourceIdByString("actionbar_title_size"), 
                Util.getResourceIdByString("actionbar_subtitle_size"));
    }
}

package com.bralerix.request;

import com.bralerix.model.Sticker2;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.ResultData;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The store and dictionary API: category pages, dictionary update checks, sticker uploads.
 */
public interface ApiService {
    /** Whether a newer dictionary than the local version exists for this locale, engine and type. */
    @GET("dict/update")
    Call<ResultData<DictDownloadData>> checkDictUpdate(@Query("locale") String locale,
                                                       @Query("using_locale") String usingLocale,
                                                       @Query("version") int version,
                                                       @Query("engine_type") int engineType,
                                                       @Query("pm_engine_type") int pmEngineType,
                                                       @Query("dict_type") int dictType,
                                                       @Query("ab_test") int isAbTest,
                                                       @Query("ab_test_dict") int isABTestDict,
                                                       @Query("api_version") int apiVersion);

    @GET("categories")
    Call<ResultData<LayoutList>> fetchCategoryList();

    @GET("categories/themes")
    Call<ResultData<ThemeList>> getCategoryThemes(@Query("key") String categoryKey);

    /** One page (from 1) of a category's themes; a null key pages through all of them. */
    @GET("categories/themes")
    Call<ResultData<ThemeList>> getCategoryThemes(@Query("key") String categoryKey, @Query("page") int page);

    /** One page of the sticker store's groups of a tab: popular, trending or all. */
    @GET("stickers/groups")
    Call<ResultData<Sticker2.StickerGroups>> fetchStickerGroups(@Query("category") String category,
                                                                @Query("page") int page);

    /** The stickers of a group. */
    @GET("stickers/list")
    Call<ResultData<Sticker2.Stickers>> fetchGroupStickers(@Query("key") String groupKey);

    @Multipart
    @POST("stickers/upload")
    Call<ResultData<Sticker2.UploadStickers>> uploadStickers(@Part List<MultipartBody.Part> pics);

    @POST("stickers/config")
    Call<ResultData<Sticker2.UploadStickersConfig>> uploadStickersConfig(@Body RequestBody config);

    /** The big emoji for a typed word (all of them for an empty word). */
    @GET("emoji/big")
    Call<ResultData<com.bralerix.inputmethod.keyboard.ui.model.BigEmojiEntity>> fetchBigEmojis(@Query("q") String query);

    /** A theme designer's page: name, icon, description, link. */
    @GET("designers/info")
    Call<ResultData<Designer>> fetchDesigner(@Query("key") String designerKey);

    /** The themes a designer made. */
    @GET("designers/themes")
    Call<ResultData<ThemeList>> fetchDesignerThemes(@Query("key") String designerKey);
}

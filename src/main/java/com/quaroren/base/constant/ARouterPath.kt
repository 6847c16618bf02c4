/*
 * Collects routing path strings as compile-time constants, each made of a group segment followed
 * by a page or service segment. Group prefixes are declared first, and most later paths join one
 * of them with "/Name", so changing a prefix carries into every path built from it. Some paths are
 * instead written out as full literals, and those do not follow a change to the matching prefix.
 * Because every value is a const val, each path can be used wherever Kotlin needs a compile-time
 * constant, such as an annotation argument.
 */
package com.quaroren.base.constant

/**
 * Group + Page
 * Group(quite small).Subgroup.Page
 *
 */
object ARouterPath {

    /**
     * Each group value starts with one slash and has no trailing slash, so joining it with "/Page"
     * gives exactly two segments, e.g. "/applib" + "/MapActivity" = "/applib/MapActivity".
     */
    const val applib="/applib"
    const val workorder="/workorder"
    const val workordermanage="/workordermanage"
    const val xfhandheld="/xfhandheld"
    const val xfpayment="/xfpayment"
    const val xfface="/xfface"
    const val hdhandheld="/hdhandheld"
    const val hdpayment="/hdpayment"
    const val hdface="/hdface"
    const val wisdomhd="/wisdomhd"
    const val handheldlib="/handheldlib"
    const val facelib="/facelib"
    /**
     * The value is all lowercase although the constant name is camel case, so paths built from it
     * begin "/commonservice", e.g. WebSocketService resolves to "/commonservice/WebSocketService".
     */
    const val commonService="/commonservice"
    const val property="/property"
    const val master="/master"
    const val payment="/payment"
    const val internal="/internal"
    const val cardlib = "/cardlib"
    const val patrol="/patrol"
    const val backstage= "/backstage"
    const val education="/education"
    /**
     * The value carries a yd prefix the constant name lacks, so paths built from it begin
     * "/ydeducationlib", not "/educationlib".
     */
    const val educationlib="/ydeducationlib"
    const val visitor = "/visitor"
    const val scanlib = "/scanlib"

    ///commonservice
    const val OpenService=commonService+"/open"
    const val WebSocketService=commonService+"/WebSocketService"

    ////payment
    const val PaymentService= payment +"/PaymentService"
    /**
     * Although listed among the payment paths, this one is built from commonService and resolves
     * to "/commonservice/OgamiActivity".
     */
    const val OgamiActivity= commonService +"/OgamiActivity"
    const val DoubleScreenActivity= payment +"/DoubleScreenActivity"
    const val DoubleFaceActivity= payment +"/DoubleFaceActivity"

    const val YDCoffeeActivity= payment+"/YDCoffeeActivity"
    const val PaymentWorkspaceActivity= payment+"/PaymentWorkspaceAcitivty"
    const val DSNActivity=payment+"/DSNActivity"
    const val YDFoodActivity=payment+"/YDFoodActivity"
    const val YDCoffeeAmountActivity=payment+"/YDCoffeeAmountActivity"

    const val RSActivity=payment+"/RSActivity"
    const val YDLaundryServiceActivity=payment+"/YDLaundryServiceActivity"
    const val BuffetActivity=payment+"/BuffetActivity"
    const val ReadCardActivity=payment+"/ReadCardActivity"
    const val DSActivity=payment+"/DSActivity"
    const val LoginActivity=payment+"/LoginActivity"
    /**
     * The page segment has a YD prefix that the constant name lacks: the value is
     * "/payment/YDMeetingVoucherActivity", and the statistics path below follows the same pattern.
     */
    const val MeetingVoucherActivity=payment+"/YDMeetingVoucherActivity"
    const val MoneyPayActivity=payment+"/MoneyPayActivity"
    const val MeetingVoucherStatisticsActivity=payment+"/YDMeetingVoucherStatisticsActivity"
    const val ScenePayActivity=payment+"/ScenePayActivity"
    const val OrderPayActivity=payment+"/OrderPayActivity"
    const val SelfServiceSceneFacePayActivity=payment+"/SelfServiceSceneFacePayActivity"
    const val SelfServiceScenePayActivity=payment+"/SelfServiceScenePayActivity"
    const val SelfServiceOrderPayActivity=payment+"/SelfServiceOrderOrderPayActivity"
    /**
     * Here the constant name has the YD prefix but the value does not, giving
     * "/payment/OnlineOrderActivity".
     */
    const val YDOnlineOrderActivity=payment+"/OnlineOrderActivity"
    const val YDBookingManagementActivity=payment+"/YDBookingManagementActivity"

    const val YDBarcodePrintActivity=payment+"/YDBarcodePrintActivity"
    const val YDCardRechargeActivity=payment+"/YDCardRechargeActivity"
    const val YDCardRechargeRecordActivity=payment+"/YDCardRechargeRecordActivity"
    const val YDCardActivateActivity=payment+"/YDCardActivateActivity"

    const val YDDoubleFaceActivity=payment+"/YDDoubleFaceActivity"
    const val YDDoubleSolriRaActivity=payment+"/YDDoubleSolriRaActivity"


    /**
     * Paths in the master group are spread over several places in this object, including
     * YDMealTicketActivity and MasterService further down.
     */
    const val YDQuaroRenIntroActivity=master+"/YDQuaroRenIntroActivity"

    /**
     * Built from backstage, while YDBackstageService further down writes the same "/backstage"
     * prefix out as a literal.
     */
    const val YDBackstageWebViewActivity= backstage+"/YDBackstageWebViewActivity"

    const val IntroActivity=property+"/IntroActivity"
    const val YDWuYeIntroActivity=property+"/YDWuYeIntroActivity"

    const val YDMealTicketActivity=master+"/YDMealTicketActivity"

    /////master
    const val YDWisdomHDIntroActivity=master+"/YDWisdomHDIntroActivity"
    const val MasterService=master+"/MasterService"

    const val MapActivity=applib+"/MapActivity"

    /**
     * From here the paths are full literals rather than prefix joins, repeating the internal,
     * property, patrol and visitor group values by hand, so a change to those group constants must
     * also be copied into these strings.
     */
    const val LoginModuleActivity= "/internal/LoginModuleActivity"

    /**
     * These literals share the "/property" group with the property-based paths elsewhere, e.g.
     * "/property/PatroTaskListActivity".
     */
    const val PatroTaskListActivity="/property/PatroTaskListActivity"
    const val CreditCardActivity="/property/CreditCardActivity"
    const val ChoseURLActivity = "/property/ChoseURLActivity"
    const val PatroTaskManagerActivity="/property/PatroTaskManagerActivity"
    const val PointActivity="/property/PointActivity"

    /**
     * Literal paths whose first segment matches the value of patrol.
     */
    const val SinglePatrolListActivity="/patrol/SinglePatrolListActivity"
    const val FormFillInActivity="/patrol/FormFillInActivity"
    const val SingleTaskingActivity="/patrol/SingleTaskingActivity"
    /**
     * Literal path whose first segment matches the value of visitor.
     */
    const val YDVisitorActivity="/visitor/YDVisitorActivity"


    /////后台
    const val YDBackstageService= "/backstage/YDBackstageService"


    ///内置服务
    const val InternalService="/internal/InternalService"

    ////工单服务
    const val WorkorderService="/workorder/WorkorderService"
    //租约服务
    const val PropertyService="/property/PropertyService"
    // 活动服务
    const val AppService = applib+"/AppService"


    /**
     * The handheld page paths below use the handheldlib group rather than hdhandheld; only the
     * YDHDHandhelService path uses hdhandheld.
     */
    const val YDHDPaymentService= hdpayment+"/YDHDPaymentService" // 服务
    const val YDHDHandhelOnLineOrderActivity=handheldlib+"/YDOnLineOrderActivity"  // 线上订单
    const val YDHDHandhelStatisticalActivity=handheldlib+"/YDStatisticalActivity" // 统计
    const val YDHDHandhelBuffetActivity=handheldlib+"/YDBuffetActivity" // 自助餐
    const val YDHDHandhelMoneyPayActivity=handheldlib+"/YDMoneyPayActivity" //手动收款、储值卡支付
    const val YDHDHandhelMenuActivity=handheldlib+"/YDMenuActivity"
    const val YDHandhelScenePayActivity=handheldlib+"/YDScenePayActivity" // 面部识别支付
    const val YDHDHandhelAppointmentActivity=handheldlib+"/YDAppointmentActivity"  // 预约记录
    /**
     * Face verification exists for both variants: this path is under hdface, and
     * YDXFFaceVerifyServiceImpl is under xfface.
     */
    const val YDHDFaceVerifyServiceImpl=hdface+"/YDHDFaceVerifyServiceImpl" // 人脸验证
    const val YDXFPaymentService= xfpayment+"/YDXFPaymentService" // 服务
    /**
     * The page segment ends in ServiceImpl although the constant name ends in Service, giving
     * "/hdhandheld/YDHDHandhelServiceImpl"; the xf handheld path follows the same pattern.
     */
    const val YDHDHandhelService= hdhandheld+"/YDHDHandhelServiceImpl" // 服务
    const val YDWisdomHDService= wisdomhd+"/YDWisdomHDService"   //服务

    /**
     * The YD prefix in the name is not in the value, which resolves to
     * "/facelib/FaceVerifyActivity".
     */
    const val YDFaceVerifyActivity=facelib+"/FaceVerifyActivity"

    const val YDXFHandhelService= xfhandheld+"/YDXFHandhelServiceImpl" // 服务
    const val YDXFFaceVerifyServiceImpl=xfface+"/YDXFFaceVerifyServiceImpl" // 人脸验证

    const val YDLoadViewActivity= applib+"/YDLoadViewActivity"


    ////教育
    const val YDEducationService= education+"/YDEducationService"
    /**
     * All education pages here share the "/education" group, while the education library pages
     * further down use the separate "/ydeducationlib" group.
     */
    const val YDEducationLoginActivity= education+"/YDEducationLoginActivity"
    const val YDEducationHomepageActivity= education+"/YDEducationHomepageActivity"
    const val YDEducationAuthenticationActivity= education+"/YDEducationAuthenticationActivity"
    const val YDEducationSupplementInformationActivity= education+"/YDEducationSupplementInformationActivity"
    const val YDEducationCenterInconsistencyActivity= education+"/YDEducationCenterInconsistencyActivity"
    const val YDEducationForgetPasswordActivity= education+"/YDEducationForgetPasswordActivity"
    const val YDEducationIntroActivity= education+"/YDEducationIntroActivity"
    const val YDEducationPermissionsActivity= education+"/YDEducationPermissionsActivity"
    const val YDEducationTabbarActivity= education+"/YDEducationTabbarActivity"

    ////门禁开门
    const val YDAddVehicleActivity= property+"/YDAddVehicleActivity"
    /**
     * Vehicle, driver and people pages are built from property, so they resolve under "/property",
     * e.g. "/property/YDAddVehicleDetailActivity".
     */
    const val YDAddVehicleDetailActivity= property+"/YDAddVehicleDetailActivity"
    const val YDVehicleManagementActivity= property+"/YDVehicleManagementActivity"
    const val YDVehicleManagementDetailActivity= property+"/YDVehicleManagementDetailActivity"
    const val YDDriverManagementActivity= property+"/YDDriverManagementActivity"
    const val YDDriverManagementDetailActivity= property+"/YDDriverManagementDetailActivity"
    const val YDDriverManagementReturnActivity= property+"/YDDriverManagementReturnActivity"
    const val YDAddPeopleActivity= property+"/YDAddPeopleActivity"

    ///教育库path
    const val YDEducationAppActivity= educationlib+"/YDEducationAppActivity"
    /**
     * Resolves to "/ydeducationlib/YDEducationWebViewActivity" because of the educationlib value.
     */
    const val YDEducationWebViewActivity= educationlib+"/YDEducationWebViewActivity"
    const val YDEducationCordovaActivity= educationlib+"/YDEducationCordovaActivity"

    /////第三方库path
    const val WebViewActivity=applib+"/WebViewActivity"
    /**
     * The card pages use their own cardlib group and the scan pages use scanlib, while the other
     * pages in this block sit under applib.
     */
    const val YDCreditCardActivity=cardlib+"/YDCreditCardActivity"
    const val YDNFCReadWriteActivity=cardlib+"/YDNFCReadWriteActivity"
    const val YDChooseURLActivity=applib+"/YDChooseURLActivity"
    const val FaceRegisterActivity=applib+"/FaceRegisterActivity"
    const val BuslineHomeActivity=applib+"/BuslineHomeActivity"
    const val BuslineLocationActivity=applib+"/BuslineLocationActivity"
    const val YDFaceRecognitionActivity=applib+"/YDFaceRecognitionActivity"
    const val YDScanActivity= scanlib+"/YDScanActivity"
    const val YDHWScanActivity= scanlib+"/YDHWScanActivity"
    const val YDHWBitmapScanActivity= scanlib+"/YDHWBitmapScanActivity"
}

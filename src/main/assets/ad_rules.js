// the ad sweep run on each finished page while ad blocking is on
// (AdBlock.getAdSweepString): hides the elements whose id or class names an ad slot.
(function () {
    var nodes = document.querySelectorAll('ins.adsbygoogle,[id^="ad-"],[id^="ad_"],[class^="ad-"],[class^="ad_"],[class~="advert"]');
    for (var i = 0; i < nodes.length; i++) {
        nodes[i].style.display = 'none';
    }
})();
